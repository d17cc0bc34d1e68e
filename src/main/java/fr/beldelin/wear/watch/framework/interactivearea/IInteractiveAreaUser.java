package fr.beldelin.wear.watch.framework.interactivearea;

/**
 * The owner of the interactive areas (the watch face's engine).
 */
public interface IInteractiveAreaUser {
    /** Called when what the areas show has changed, so the face's style and frame are renewed. */
    void computeWatchFaceStyle();
}
