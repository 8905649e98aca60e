package unnamed;

/**
 * Constructor argument of BitslicedCipher2. It does not read it.
 */
public class TransformAccess {
}
