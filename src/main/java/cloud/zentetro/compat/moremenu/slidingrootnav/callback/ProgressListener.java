/*
 * Receives the menu's open progress as a single float value.
 */
package cloud.zentetro.compat.moremenu.slidingrootnav.callback;

public interface ProgressListener {
    void onProgress(float progress);
}
