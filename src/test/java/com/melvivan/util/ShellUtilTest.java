package com.melvivan.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ShellUtilTest {

    @Test
    public void aCommandThatFillsItsErrorPipeStillReturnsBothOutputs() throws Exception {
        FutureTask<ShellUtil.CommandResult> run = new FutureTask<>(() -> ShellUtil.runCommands(
                new String[]{"head -c 200000 /dev/zero | tr '\\0' e >&2; echo done"}, false));
        new Thread(run).start();
        ShellUtil.CommandResult result = run.get(30, TimeUnit.SECONDS);
        assertEquals(0, result.exitCode);
        assertEquals("done\n", result.stdout);
        assertEquals(200001, result.stderr.length());
    }
}
