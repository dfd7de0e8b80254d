package unnamed;

/**
 * Status made of two flags; it is a problem when the primary flag is off.
 */
public class TogglePair implements FeatureStatus
{
    private final boolean primary;
    private final boolean secondary;

    public TogglePair(boolean primary, boolean secondary)
    {
        this.primary = primary;
        this.secondary = secondary;
    }

    public boolean isPrimary()
    {
        return primary;
    }

    @Override
    public boolean isProblem()
    {
        return !primary;
    }

    public boolean isSecondary()
    {
        return secondary;
    }
}
