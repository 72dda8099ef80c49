package unnamed;

/**
 * A screen that forwards its events to a GameListener (GameCanvas). Its callers use no member of
 * it beyond the type.
 */
public interface GameHost {
}
