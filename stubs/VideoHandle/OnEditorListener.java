// Stand-in for the EpEditor ffmpeg wrapper library's progress listener.
package VideoHandle;

public interface OnEditorListener {
    void onSuccess();

    void onFailure();

    void onProgress(float progress);
}
