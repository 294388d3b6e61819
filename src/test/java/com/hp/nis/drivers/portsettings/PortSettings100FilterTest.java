package com.hp.nis.drivers.portsettings;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.util.regex.Pattern;
import org.junit.jupiter.api.*;

class PortSettings100FilterTest {

    static String filter(String text, int bufferSize, String term, String startOfPrompt) {
        return new PortSettings100Filter().filterStream(new ByteArrayInputStream(text.getBytes()),
                bufferSize, new Pattern[] {Pattern.compile(term)}, startOfPrompt, 10);
    }

    // F2: a term match ends the read; the text is trimmed, then cut before the last start of prompt
    // ("" when that is at the start or absent)
    @Test
    void termPatternCutsAtStartOfPrompt() {
        assertEquals("show x\r\nline\r\n", filter("  show x\r\nline\r\nSwitch# ", 100, "# ", "Switch"));
        assertEquals("", filter("Switch# ", 100, "# ", "Switch"));
        assertEquals("", filter("line# ", 100, "# ", "Switch"));
        assertEquals("line\r\nSwitch#", filter("line\r\nSwitch# ", 100, "# ", null));
    }

    // The blank strip patterns change nothing and the blank question pattern matches at once: without
    // a term match the first read ends it, trimmed, with the prompt kept; an empty stream gives null
    @Test
    void blankQuestionPatternEndsFirstRead() {
        assertEquals("line\r\nSwitch#", filter(" line\r\nSwitch# ", 100, "zzz", "Switch"));
        assertEquals("abcd", filter("abcdefgh", 4, "zzz", null));
        assertNull(filter("", 100, "zzz", "Switch"));
    }
}
