/*
 * Holds one user's record for the trial A/B experiment: assigned group, timestamps in epoch
 * milliseconds, button flags, ask-later count, accumulated time and completion flags.
 * TrialAbTestingManager creates and updates it and stores it as a setting list item.
 * registerSource and registerListener convert it from and to an Archive keyed by short numbers,
 * using the same key for each field in both directions. logData writes a readable dump through
 * Logger.
 */
package unnamed;

import java.util.Date;

public class TrialAbExperimentData implements ControllableChannel
{

	/**
	 * Assigned once at start; TrialAbTestingManager.startExperiment picks 0, 1 or 2.
	 */
	private int groupId;

	/**
	 * Milliseconds accumulated through addTotalTime; logData prints the total in whole seconds.
	 */
	private long totalTime;

	private long firstVisitTime;

	private long licensePurchasedTime;

	/**
	 * Time of the No press. Zero means unset, and logData then omits it.
	 */
	private long buttonNoTime;

	private boolean yesButton;

	private boolean noButton;

	private int askLaterCount;

	private boolean licensePurchased;

	private boolean finalDecision;

	private boolean testFinished;

	/**
	 * Reachable only through getMode and setMode; the Archive round trip does not carry it.
	 */
	private int version;

	public int getGroupId()
	{
		return groupId;
	}

	public void setGroupId(int groupId)
	{
		this.groupId = groupId;
	}

	public long getTotalTime()
	{
		return totalTime;
	}

	public void addTotalTime(long delta)
	{
		// Adds rather than replaces, so each reported interval extends the total.
		totalTime += delta;
	}

	public long getFirstVisitTime()
	{
		return firstVisitTime;
	}

	public void setFirstVisitTime(long firstVisitTime)
	{
		this.firstVisitTime = firstVisitTime;
	}

	public long getLicensePurchasedTime()
	{
		return licensePurchasedTime;
	}

	public void setLicensePurchasedTime(long licensePurchasedTime)
	{
		this.licensePurchasedTime = licensePurchasedTime;
	}

	public long getButtonNoTime()
	{
		return buttonNoTime;
	}

	public void setButtonNoTime(long buttonNoTime)
	{
		this.buttonNoTime = buttonNoTime;
	}

	public boolean isYesButton()
	{
		return yesButton;
	}

	public void pressYes()
	{
		// One-way flag: nothing in this class clears it.
		yesButton = true;
	}

	public boolean isLicensePurchased()
	{
		return licensePurchased;
	}

	public void setLicensePurchased(boolean licensePurchased)
	{
		this.licensePurchased = licensePurchased;
	}

	public boolean isFinalDecision()
	{
		return finalDecision;
	}

	public void setFinalDecision(boolean finalDecision)
	{
		this.finalDecision = finalDecision;
	}

	public boolean isTestFinished()
	{
		return testFinished;
	}

	public void setTestFinished(boolean testFinished)
	{
		this.testFinished = testFinished;
	}

	public int getAskLaterCount()
	{
		return askLaterCount;
	}

	public void setAskLaterCount(int askLaterCount)
	{
		this.askLaterCount = askLaterCount;
	}

	public boolean isNoButton()
	{
		return noButton;
	}

	public void pressNo()
	{
		noButton = true;
	}

	@Override
	public int getMode()
	{
		return version;
	}

	@Override
	public void setMode(int mode)
	{
		this.version = mode;
	}

	@Override
	public void registerSource(ResultSource source)
	{
		// Reads every field from the source's Archive by short key. The keys must match the ones
		// registerListener writes, or a round trip would swap or lose values.
		Archive ps = source.getResult();
		groupId = ps.getInt((short) 0);
		noButton = ps.getBoolean((short) 8);
		yesButton = ps.getBoolean((short) 7);
		askLaterCount = ps.getInt((short) 9);
		finalDecision = ps.getBoolean((short) 11);
		firstVisitTime = ps.getLong((short) 4);
		licensePurchased = ps.getBoolean((short) 10);
		licensePurchasedTime = ps.getLong((short) 5);
		buttonNoTime = ps.getLong((short) 6);
		testFinished = ps.getBoolean((short) 12);
		totalTime = ps.getLong((short) 3);
	}

	@Override
	public void registerListener(ResultListener listener)
	{
		// Packs the same fields under the same keys into a new Archive and hands it to the
		// listener.
		Archive ps = new Archive();
		ps.setInt((short) 0, groupId);
		ps.setBoolean((short) 8, noButton);
		ps.setBoolean((short) 7, yesButton);
		ps.setInt((short) 9, askLaterCount);
		ps.setBoolean((short) 11, finalDecision);
		ps.setLong((short) 4, firstVisitTime);
		ps.setBoolean((short) 10, licensePurchased);
		ps.setLong((short) 5, licensePurchasedTime);
		ps.setLong((short) 6, buttonNoTime);
		ps.setBoolean((short) 12, testFinished);
		ps.setLong((short) 3, totalTime);
		listener.onResult(ps);
	}

	public void logData()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("GroupId: ").append(groupId).append("\n");
		sb.append("License Purchased: ").append(licensePurchased).append("\n");
		// Zero timestamps mean unset and are skipped; the first-visit time is printed in every
		// case.
		if (licensePurchasedTime > 0)
			sb.append("License purchased time: ").append(new Date(licensePurchasedTime).toGMTString()).append("\n");

		sb.append("Yes button: ").append(yesButton).append("\n");
		sb.append("No button: ").append(noButton).append("\n");
		if (buttonNoTime > 0)
			sb.append("Button no time: ").append(new Date(buttonNoTime).toGMTString()).append("\n");

		sb.append("First visit: ").append(new Date(firstVisitTime).toGMTString()).append("\n");

		sb.append("Final decision: ").append(finalDecision).append("\n");
		sb.append("Count ask me later: ").append(askLaterCount).append("\n");
		// Integer division, so 90500 ms prints as 90.
		sb.append("Total time: ").append(totalTime / 1000).append("\n");

		sb.append("Test finished: ").append(testFinished).append("\n");

		Logger.log(4, TrialAbExperimentData.class, new Object[] { "Experiment data:\n", sb.toString() });
	}
}
