/*
 * Mutable scan settings passed to ScanSession.applyOptions: four booleans and a priority that
 * default to false and 0, plus an int of option flags. The three option setters each pass 4, 2 or
 * 1 with the boolean to BitFlags.setFlag and store the result. getFlags returns the combined
 * value.
 */
package unnamed;

public class ScanOptions {
    private boolean scanArchives = false;
    private boolean scanMemory = false;
    private int priority = 0;
    private boolean scanRemovable = false;
    private boolean scanNetwork = false;
    /**
     * 0 means no option flags are set.
     */
    private int flags = 0;

    public boolean isScanArchives() {
        return scanArchives;
    }

    public void setScanArchives(boolean scanArchives) {
        this.scanArchives = scanArchives;
    }

    public boolean isScanMemory() {
        return scanMemory;
    }

    public void setScanMemory(boolean scanMemory) {
        this.scanMemory = scanMemory;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public boolean isScanRemovable() {
        return scanRemovable;
    }

    public void setScanRemovable(boolean scanRemovable) {
        this.scanRemovable = scanRemovable;
    }

    public boolean isScanNetwork() {
        return scanNetwork;
    }

    public void setScanNetwork(boolean scanNetwork) {
        this.scanNetwork = scanNetwork;
    }

    public int getFlags() {
        return flags;
    }

    public void setOptionFlag4(boolean toSet) {
        // Replaces flags with the result of BitFlags.setFlag, so successive setters build on each
        // other's results.
        this.flags = BitFlags.setFlag(this.flags, 4, toSet);
    }

    public void setOptionFlag2(boolean toSet) {
        this.flags = BitFlags.setFlag(this.flags, 2, toSet);
    }

    public void setOptionFlag1(boolean toSet) {
        this.flags = BitFlags.setFlag(this.flags, 1, toSet);
    }
}
