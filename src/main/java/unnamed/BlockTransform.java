package unnamed;

/**
 * One fixed step over a state that the implementation holds. The two blocks are passed through for
 * implementations that use them.
 */
public interface BlockTransform {
	void processBlock(byte[] input, byte[] output);
}
