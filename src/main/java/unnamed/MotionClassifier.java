package unnamed;

/**
 * Detects movement type based on the history of activity classifications.
 *
 */
public class MotionClassifier
{

  /**
   * Classifies the movement from the history of activity results.
   *
   * @param history List of activity acquisitions.
   * @return The confirmed motion type, or UNKNOWN if none was confirmed.
   */
  public MotionType detectMotionState(BoundedList<ActivityResult> history)
  {

    // Tracks the run length of consecutive candidates; items skipped as UNKNOWN do not reset the
    // run.
    MotionType prevItem = MotionType.UNKNOWN;
    int prevCount = 0;

    MotionType result = MotionType.UNKNOWN;

    for (int pos = 0; pos < history.size(); pos++)
    {
      ActivityResult item = history.get(pos);

      // Items whose unknown weight reaches this threshold are skipped.
      int unknownTriggerPercent = 60;

      // If the activity result is not dominated by the "UNKNOWN" state, then use the "IN_MOTION" and "STATIONARY" states
      int unknownState = countStateWeight(MotionType.UNKNOWN, item);

      if (unknownState < unknownTriggerPercent)
      {
        // Determine if device is considered as in motion or stationary.
        int stationaryState = countStateWeight(MotionType.STATIONARY, item);
        // Everything that is neither unknown nor stationary counts as motion. A tie goes to
        // STATIONARY.
        int otherStates = 100 - unknownState - stationaryState;
        MotionType currStateCandidate = (otherStates > stationaryState) ? MotionType.IN_MOTION : MotionType.STATIONARY;

        if (prevItem == currStateCandidate)
          prevCount++;
        else
          prevCount = 1;

        if (isStateConfirmed(currStateCandidate, prevCount))
        {
          result = currStateCandidate;
          // Returns the first confirmed state in list order, not the latest.
          break;
        }
        prevItem = currStateCandidate;
      }
    }
    return result;
  }

  private boolean isStateConfirmed(MotionType state, int stateCount)
  {
    boolean result;
    switch (state)
    {
      // Movement is confirmed after 2 consecutive results
      case IN_MOTION:
        result = stateCount >= 2;
        break;

      // Resting is confirmed after 5 consecutive results
      case STATIONARY:
        result = stateCount >= 5;
        break;
      default:
        result = false;
        break;
    }
    return result;
  }

  private int countStateWeight(MotionType type, ActivityResult result)
  {
    int weight = 0;
    // Sums confidences of all activities of the given motion type.
    for (ActivityConfidence a : result.getActivities())
    {
      if (a.getActivityType().getMotionType() == type)
        weight += a.getConfidence();
    }
    return weight;
  }
}
