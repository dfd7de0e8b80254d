/*
 * Contract for one scan: the engine reports the start, each scanned path, threats found and
 * selected files. Callers apply options, pause, resume or cancel, and read the result, the threats
 * and the running or finished state.
 */
package unnamed;

import java.util.List;

/**
 * Describes interface to scanning engine connection for on-demand and scheduled scanner.
 */
public interface ScanSession {
  public void onStart();

  public void onPathScanned(String pathName);

  public void onThreatFound(String name, String uid, int cleanType, String path);

  public void onFilesSelected(String[] paths);

  public boolean applyOptions(ScanOptions scanOptions);

  public void pause();

  public void resume();

  public void cancel();

  public ScanResult getResult();

  List<ScanThreat> getThreats();

  boolean isRunning();

  boolean isFinished();
}
