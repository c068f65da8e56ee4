/*
 * Captures standard output while the class test runs main, then expects a map printed in key order
 * followed by its first five entries printed twice.
 */
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class TestMainTest {

    @Test
    public void mainPrintsSortedMapThenFirstFiveTwice() throws Exception {
        PrintStream original = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            test.main(new String[0]);
        } finally {
            // Restoring in finally keeps later output going to the console even when main throws.
            System.setOut(original);
        }
        String n = System.lineSeparator();
        String five = "{c=dggfd, d=fff, f=sss, s=www, sd=ddd}";
        assertEquals("{c=dggfd, d=fff, f=sss, s=www, sd=ddd, w=eee}" + n + five + n + five + n, out.toString("UTF-8"));
    }
}
