package app.recorder.ui;

/**
 * Implemented by objects that can hand out their VoiceRecordController.
 */
public interface FragmentHost {
    VoiceRecordController getFragment();

    /** getFragment, under the chat screen's name. */
    default VoiceRecordController getVoiceRecorder() {
        return getFragment();
    }
}
