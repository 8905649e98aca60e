package unnamed;

/**
 * Constructor argument of the transforms. They do not read it.
 */
public class BlockParams {
}
