package libp.camera.player.utils;

import java.io.File;

import io.reactivex.observers.DisposableObserver;
import libp.camera.player.data.PlayBackData;

/**
 * The download of one SD-card file (VideoDownUtil.downloadSDVideo): the parts go to tempFile, a
 * file in the download's temp folder, which becomes saveFile when complete; onNext tells whether
 * it was saved.
 */
public abstract class SDVideoDownObserver extends DisposableObserver<Boolean> {
    private final File saveFile;
    private final File tempFile;
    private final PlayBackData fileInfo;

    public SDVideoDownObserver(File saveFile, File tempDir, PlayBackData fileInfo) {
        this.saveFile = saveFile;
        this.tempFile = new File(tempDir, saveFile.getName());
        this.fileInfo = fileInfo;
    }

    public File getSaveFile() {
        return saveFile;
    }

    public File getTempFile() {
        return tempFile;
    }

    public PlayBackData getFileInfo() {
        return fileInfo;
    }
}
