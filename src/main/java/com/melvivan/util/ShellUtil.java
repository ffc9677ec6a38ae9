package com.melvivan.util;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * <p>
 * Shell Util
 * </p>
 */
public class ShellUtil {

    public final static String TAG = ShellUtil.class.getSimpleName();

    private ShellUtil() {
        throw new AssertionError();
    }

    /**
     * stdout and stderr hold the shell's whole output ("" when there was none or it could not run).
     */
    public static final class CommandResult {
        public int exitCode;
        public String stdout;
        public String stderr;

        public CommandResult(int exitCode) {
            this(exitCode, "", "");
        }

        public CommandResult(int exitCode, String stdout, String stderr) {
            this.exitCode = exitCode;
            this.stdout = stdout;
            this.stderr = stderr;
        }
    }

    /**
     * run command with root
     *
     * @param command command
     * @return CommandResult
     */
    public static CommandResult runRootCommand(String command) {
        return executeCommands(new String[]{command},true);
    }

    /**
     * run command
     *
     * @param commands commands
     * @param isRoot whether to run as root
     * @return CommandResult
     */
    public static CommandResult runCommands(String[] commands, boolean isRoot) {
        return executeCommands(commands, isRoot);
    }


    /**
     * execute commands
     *
     * @param commands commands
     * @param isRoot whether to run as root
     * @return CommandResult
     */
    private static CommandResult executeCommands(String[] commands, boolean isRoot) {
        // Results: -1 for no commands, -2 when starting, writing or waiting fails, otherwise the
        // shell's exit code.
        int result = -2;
        if (commands == null || commands.length == 0) {
            return new CommandResult(-1);
        }
        Process process = null;
        DataOutputStream os = null;
        String stdout = "";
        String stderr = "";
        try {
            FileLogger.logError(TAG, "isRoot: "+ isRoot);
            // Commands are fed one per line through stdin of su or sh, not passed as arguments.
            process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
            os = new DataOutputStream(process.getOutputStream());

            for (String command : commands) {
                // Null entries are skipped, so an all-null array still runs the shell and returns
                // its exit code.
                if (command == null) continue;
                FileLogger.logError(TAG, "#command: "+ command);
                // getBytes uses the platform default charset.
                os.write(command.getBytes());
                os.writeBytes("\n");
                os.flush();
            }

            // Ending the shell lets waitFor return. Without this line the wait would not finish.
            os.writeBytes("exit\n");
            os.flush();
            // stderr is read on its own thread, so a full stderr pipe cannot stall the shell
            // while stdout is read to its end.
            final InputStream errorStream = process.getErrorStream();
            FutureTask<String> errorReader = new FutureTask<>(new Callable<String>() {
                @Override
                public String call() {
                    return Utils.convertInputStreamToString(errorStream);
                }
            });
            new Thread(errorReader).start();
            stdout = Utils.convertInputStreamToString(process.getInputStream());
            stderr = errorReader.get();
            result = process.waitFor();
            FileLogger.logError(TAG, "result: "+ result);
        } catch (Exception e) {
            e.printStackTrace();
            result = -2;
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (process != null) {
                process.destroy();
            }
        }

        return new CommandResult(result, stdout, stderr);
    }
}
