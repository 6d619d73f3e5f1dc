/*
 * Checks that getTime drops units that are zero and pluralises every amount other than one.
 */
package nl.cylabex.serverrestarter.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class UtilitiesTest {

    @Test
    void getTimeNamesEachPartThatIsNotZero(){
        Utilities utilities = new Utilities();
        assertEquals("1 minute 5 seconds", utilities.getTime(65));
        assertEquals("1 week", utilities.getTime(604800));
        // Minutes are zero here, so they are left out between hours and seconds.
        assertEquals("2 weeks 1 day 3 hours 1 second", utilities.getTime(2 * 604800 + 86400 + 3 * 3600 + 1));
    }
}
