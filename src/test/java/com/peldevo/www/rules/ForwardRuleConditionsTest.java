/*
 * Checks EventForwardRule.match condition by condition. Each table row builds a one-condition rule
 * and matches it against an event whose value is compared under a given symbol. The test then
 * covers dotted keys that reach into nested objects, and type "2" conditions that compare a
 * running sum. A rule without symbols and a rule whose condition fails are also covered. The test
 * ends with the FTDDBUtil sum row, which shares its key with the match counter row.
 */
package com.peldevo.www.rules;

import static com.peldevo.www.SdkTestSupport.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.peldevo.www.db.FTDDBUtil;
import com.peldevo.www.thirdevent.config.EventForwardRule;
import com.peldevo.www.utils.JSONUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForwardRuleConditionsTest {

    /** A rule on action "t" that forwards on every match once its one condition holds. */
    private static EventForwardRule rule(String id, String key, String type, String symbol, String value)
            throws Exception {
        // The arguments are pasted into the JSON unescaped, so they must not contain quotes or
        // backslashes.
        return (EventForwardRule) JSONUtil.json2Object("{\"id\":\"" + id + "\",\"action\":\"t\",\"symbol\":\"4\","
                + "\"count\":\"1\",\"install_days\":\"0\",\"conditions\":[{\"key\":\"" + key + "\",\"type\":\""
                + type + "\",\"symbol\":\"" + symbol + "\",\"value\":\"" + value + "\"}],\"forwards\":[]}",
                EventForwardRule.class);
    }

    @Test
    public void eachSymbolComparesTheEventValueAndTypeTwoComparesTheRunningSum() throws Exception {
        launch(null);
        // Each row compares the event value with the rule value. Symbol 1 is less than (9 passes
        // against 10), 2 is at most (10.5 fails), 3 is equal ignoring case, 4 is numerically
        // equal, 5 is greater than, and 6 is case-sensitive contains ("golden" contains "old" but
        // not "Old"). The last row shows that a value which is not a number fails a numeric
        // symbol.
        String[][] table = {
                // symbol, rule value, event value, matches
                {"1", "10", "9", "true"}, {"1", "10", "10", "false"},
                {"2", "10", "10", "true"}, {"2", "10", "10.5", "false"},
                {"3", "Gold", "gOLD", "true"}, {"3", "Gold", "Golden", "false"},
                {"4", "10", "10", "true"}, {"4", "10", "9.9", "false"},
                {"5", "10", "11", "true"}, {"5", "10", "10", "false"},
                {"6", "old", "golden", "true"}, {"6", "Old", "golden", "false"},
                {"4", "10", "many", "false"},
        };
        for (String[] row : table) {
            // Condition key "v" with type "1" compares the event's own "v" value, not a sum.
            boolean matched = rule("sym", "v", "1", row[0], row[1])
                    .match(new JSONObject().put("action", "t").put("v", row[2]));
            // The row joined into one string becomes the failure message, so a broken case names
            // itself.
            assertEquals(String.join(" ", row), Boolean.parseBoolean(row[3]), matched);
        }

        // A dotted key is followed into nested objects, here params.level, and compared with
        // symbol 3.
        EventForwardRule nested = rule("nested", "params.level", "1", "3", "5");
        assertTrue(nested.match(new JSONObject("{\"action\":\"t\",\"params\":{\"level\":\"5\"}}")));
        // A missing key fails the condition, and a different action fails the rule whatever its
        // conditions hold.
        assertFalse("key missing", nested.match(new JSONObject("{\"action\":\"t\"}")));
        assertFalse("other action", nested.match(new JSONObject("{\"action\":\"u\",\"params\":{\"level\":\"5\"}}")));

        // Type "2" compares the total of the values seen so far, not the single value. The first
        // event alone (4) fails, and after the second event the total is 4 + 7 = 11, which passes.
        EventForwardRule sum = rule("sum", "coins", "2", "4", "10");
        assertFalse("total 4", sum.match(new JSONObject("{\"action\":\"t\",\"coins\":4}")));
        assertTrue("total 4 + 7", sum.match(new JSONObject("{\"action\":\"t\",\"coins\":7}")));

        // an unknown condition symbol and a missing count symbol compare for equality
        EventForwardRule noSymbols = (EventForwardRule) JSONUtil.json2Object("{\"id\":\"nosym\",\"action\":\"t\","
                + "\"count\":\"1\",\"conditions\":[{\"key\":\"v\",\"type\":\"1\",\"symbol\":\"9\",\"value\":\"a\"},"
                + "{\"key\":\"w\",\"type\":\"1\",\"symbol\":\"3\",\"value\":\"b\"}],\"forwards\":[]}",
                EventForwardRule.class);
        // "A" against "a" passes under the unknown symbol 9, so that fallback ignores case. The
        // rule still fails because "c" is not "b", since every condition must hold.
        assertFalse("second condition fails", noSymbols.match(new JSONObject().put("action", "t").put("v", "A").put("w", "c")));
        assertTrue("both hold, first match", noSymbols.match(new JSONObject().put("action", "t").put("v", "A").put("w", "b")));

        // a sum kept under a key whose row the match counter made first
        FTDDBUtil.getInstance().insertRuleMatchTimesData("shared", "1");
        assertEquals(2.5, FTDDBUtil.getInstance().insertRuleMatchSumValue("shared", 2.5), 0);
        assertEquals(4.0, FTDDBUtil.getInstance().insertRuleMatchSumValue("shared", 1.5), 0);
    }
}
