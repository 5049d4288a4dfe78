/*
 * Serves as the continue check for a worker waiting on event monitor segment files. shouldContinue
 * returns true while the next segment file is absent, and false once it appears, when no next file
 * is set, or when the stop file exists. While a stop file is configured but absent, each call
 * recreates the running flag file if it is missing. It logs what it waits for on the first call
 * and then at most once per ten seconds. setNextSegmentFile must be called before each wait.
 */
package com.ibm.rlt.db2.evmon;

import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.worker.IContinueInquery;
import com.ibm.rlt.worker.Worker;

import java.io.File;

/**
 * Keeps waiting while the next segment file is not there;
 * stops when the stop file appears.
 */
public class MultipleEvtFileReader implements IContinueInquery
{
	private File runningFileFlag;
	private File stopFile;
	private File nextSegmentFile;
	private long lastTestReport = 0;
	private long testReportFreqMS = 10000;
	
	public MultipleEvtFileReader(File stopFile, File runningFileFlag)
	{
		this.stopFile = stopFile;
		this.runningFileFlag = runningFileFlag;
	}
	
	public void setNextSegmentFile(File file)
	{
		nextSegmentFile = file;
	}

	@Override
	public boolean shouldContinue()
	{
		if (stopFile != null)
		{
			if (stopFile.exists())
			{
				LogMethod.warning("Stop evmon evt reading due to stop file detected:", stopFile);
				return false;
			}
			else
			if (!runningFileFlag.exists())
				Worker.createControlFileContent(runningFileFlag, "DB2 event monitor parser process");
		}
		// lastTestReport starts at 0, so the first call always logs.
		if (lastTestReport == 0 || System.currentTimeMillis() - lastTestReport > testReportFreqMS)
		{
			lastTestReport = System.currentTimeMillis();
			LogMethod.warning("Waiting for file:\n", nextSegmentFile, "\nStop file:\n", stopFile);
		}
		if (nextSegmentFile == null)
			return false;
		boolean ret = !nextSegmentFile.exists();
		return ret;
	}
}
