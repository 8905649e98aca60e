/*
 * Checks three block transforms that work on a zzby, whose 186 public int fields are read and
 * written by reflection. run fills a fresh zzby with the given ints, builds a transform over it,
 * calls processBlock once with two zeroed 16-byte arrays, and reads every field back. The test
 * requires that the state changes, that the same input always gives the same output, and that each
 * bit position across the fields behaves as a separate lane.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.internal.zzby;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Random;

public class TransformsTest {

    /**
     * getFields guarantees no order, but read and stateOf index this same array, so values[i]
     * always pairs with the same field.
     */
    private static final Field[] FIELDS = zzby.class.getFields();

    private interface Factory {
        BlockTransform create(zzby state);
    }

    private static final Factory[] TRANSFORMS = {
            state -> new BitsliceCipher(state, new BlockParams()),
            state -> new BitsliceCipher2(state, new BlockParams()),
            state -> new BitslicedCipher2(state, new TransformAccess()),
    };

    private static int[] read(zzby state) throws Exception {
        int[] values = new int[FIELDS.length];
        for (int i = 0; i < FIELDS.length; i++) {
            values[i] = FIELDS[i].getInt(state);
        }
        return values;
    }

    private static zzby stateOf(int[] values) throws Exception {
        zzby state = new zzby();
        for (int i = 0; i < FIELDS.length; i++) {
            FIELDS[i].setInt(state, values[i]);
        }
        return state;
    }

    private static int[] run(Factory factory, int[] input) throws Exception {
        zzby state = stateOf(input);
        factory.create(state).processBlock(new byte[16], new byte[16]);
        return read(state);
    }

    @Test
    public void eachTransformChangesTheStateDeterministicallyLaneByLane() throws Exception {
        assertEquals(186, FIELDS.length);
        // The fixed seed makes the random inputs the same on every run, so any failure can be
        // repeated.
        Random random = new Random(42);
        for (Factory factory : TRANSFORMS) {
            int[] input = random.ints(FIELDS.length).toArray();
            int[] output = run(factory, input);
            assertFalse(Arrays.equals(input, output));
            assertArrayEquals(output, run(factory, input));

            // Bit k of every output field depends on bit k of the inputs only: scrambling every
            // other bit of the input leaves bit k of the output as it was.
            for (int k : new int[]{0, 13, 31}) {
                // For example, with k = 13 the lane is 0x2000. Each field of other keeps bit 13
                // from input and random values in all its other bits, so bit 13 of every output
                // must match between the two runs.
                int lane = 1 << k;
                int[] other = random.ints(FIELDS.length).toArray();
                for (int i = 0; i < other.length; i++) {
                    other[i] = (other[i] & ~lane) | (input[i] & lane);
                }
                int[] otherOutput = run(factory, other);
                for (int i = 0; i < output.length; i++) {
                    assertTrue(FIELDS[i].getName(), ((output[i] ^ otherOutput[i]) & lane) == 0);
                }
            }
        }
    }
}
