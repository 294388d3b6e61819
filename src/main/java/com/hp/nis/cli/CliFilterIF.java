package com.hp.nis.cli;

import java.io.InputStream;
import java.util.regex.Pattern;

/** Reads a CLI reply from the device's stream and cleans it up for the caller. */
public interface CliFilterIF {

    /**
     * Reads from the source until one of the term patterns is found or the timeout passes.
     *
     * @param startOfPrompt when not null, the text from its last occurrence on is removed
     * @return the text read, or null when nothing came
     */
    String filterStream(InputStream source, int bufferSize, Pattern[] termPattern,
            String startOfPrompt, int timeout);
}
