package common;

/**
 * Intent extras of the add-line screen, used by name: GAME holds the game the new line is for.
 */
public enum LineExtra {
    GAME
}
