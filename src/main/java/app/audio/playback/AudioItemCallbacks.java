/*
 * Callbacks through which a list item holding audio of type T queries and drives playback, with
 * the item's views supplied as HolderControls.
 */
package app.audio.playback;

public interface AudioItemCallbacks<T> {
    void bind(T t, HolderControls holderControls);

    boolean canPlay(T t);

    boolean isBound(T t);

    void onAudioChanged(AudioSource audioSource);

    void startPlayback(T t, HolderControls holderControls);

    void update(T t, HolderControls holderControls);
}
