/*
 * Writes each uncaught exception's stack trace to a timestamped log file on external storage, then
 * passes the same thread and throwable to the application's previousHandler and ends the process
 * with status 1. Any failure while writing the file is swallowed, so the hand-over still happens.
 */
package android.support.v4;

import android.os.Environment;

import java.io.File;
import java.io.PrintWriter;

import tv.syrenor.hubblaster.R;

final class CrashLogHandler implements Thread.UncaughtExceptionHandler {
	private HubApplication application;

	CrashLogHandler( HubApplication ctx ) {
		this.application = ctx; 
	}
	
	@Override
	public final void uncaughtException(Thread t, Throwable e) {
        HubApplication ctx = this.application;
        try {
            // With an app name of Hub, the file lands at <external
            // storage>/Hub/crash/crash.<millis>.log.
            String crashDir = Environment.getExternalStorageDirectory() + "/" + ctx.getResources().getString(R.string.app_name) + "/crash";
            String fileName = "crash." + System.currentTimeMillis() + ".log";
            File dir = new File(crashDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File crashFile = new File(crashDir, fileName);
            PrintWriter pw = new PrintWriter(crashFile);
            e.printStackTrace(pw);
            pw.close();
        } catch (Throwable e2) {}
		
		// Hand over to the original uncaught exception handler
		this.application.previousHandler.uncaughtException(t, e);
		System.exit(1); // signal something went wrong
	}

}
