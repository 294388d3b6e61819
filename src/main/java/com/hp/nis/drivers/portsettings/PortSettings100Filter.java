/*
 * Reads a CLI response from a stream until one of the caller's termination patterns matches, a
 * question pattern matches or the timeout elapses. After each read it strips a fixed list of
 * escape-sequence patterns from the accumulated text. The result is trimmed and, when a prompt
 * start is given, cut at its last occurrence. null means no text was collected.
 */
package com.hp.nis.drivers.portsettings;

import com.hp.nis.cli.CliFilterIF;
import com.hp.nis.cli.Vt100Filter;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PortSettings100Filter extends Vt100Filter implements CliFilterIF {

	public final int FAILED_COMMUNICATION = -2;
	public final int FAILED_LOGIN = -3;
	public final int FAILED_CONNECTION = -4;
    
    
	/**
	 * timeout is in milliseconds from entry; bufferSize caps the bytes taken per read.
	 */
	public String filterStream (InputStream source, int bufferSize, 
                                Pattern[]termPattern,
                                String startOfPrompt, int timeout) {
        // Prompt trimming is requested only when a prompt start is supplied; a question match
        // later turns it off.
        boolean removeStartOfPrompt = startOfPrompt != null;
        String s = null;
        Pattern[] pattern = {Pattern.compile(""),
                             Pattern.compile(""),
                             Pattern.compile(""),
                             Pattern.compile(""),
                             Pattern.compile(""),
                             Pattern.compile(""),
                             Pattern.compile(""),
                             Pattern.compile(""),
                             Pattern.compile(""),
                             Pattern.compile(""),
                             Pattern.compile(""),
                             Pattern.compile(""),
                             Pattern.compile(""),
                             Pattern.compile(""),
                             Pattern.compile(""),
                             Pattern.compile("")};
        Pattern questionPattern = Pattern.compile("")   ;
        byte[] buffer = new byte[bufferSize];
        long total = 0;
        String entireString = new String("");
        boolean promptFound = false;
        try {
            long start = System.currentTimeMillis();
            while (!promptFound) {
                
                // The timeout is checked only before each read, so a read that blocks is not cut
                // short by it.
                if ((System.currentTimeMillis() - start) >= timeout) break;
                int bytes = source.read(buffer, 0, bufferSize);
                // A zero or negative count, including end of stream, adds nothing and loops back
                // to the timeout check.
                if (bytes <= 0) continue;
                total += bytes;
                s = new String (buffer,0,bytes);
                entireString += s;
                
				//Strip screen erase escape sequences and other VT100 codes
				for (int k = 0; k < pattern.length; k++)  {
					// The strip patterns run over the whole accumulated text each pass, so a
					// sequence split across two reads is removed once both halves arrive.
					Matcher matcher = pattern[k].matcher(entireString);
					entireString = matcher.replaceAll("");
				}
				for(int j = 0; j < termPattern.length; j++) {
					// Matching runs on the cleaned text, and the first matching pattern ends the
					// read.
					Matcher matcher = termPattern[j].matcher(entireString);
					//check prompt, if prompt match , break out of loop
					if (matcher.find())  {
						promptFound = true;
						break;
					}
				}
				if (!promptFound) {
				    // A question ends the read as well. Keeping the prompt start here stops the
				    // question text from being cut off.
				    Matcher matcher = questionPattern.matcher(entireString);
					if (matcher.find()) {
					   //Here the question, so no prompt to match.
				        promptFound = true;
				        //we don't want remove startOfPrompt here since it's end of question.
				        //if we don't set this as false, then the complete question will be removed.
                        removeStartOfPrompt = false;                        
				    }                            
				}
                            
            }
                    
        } catch (IOException e) {
			// An I/O error with nothing read yields null; otherwise the partial text goes through
			// the usual trimming.
			if (entireString.equals(""))
				return null;
			
		}
		entireString = entireString.trim();   

                // check if we timed out and return null
        if (!promptFound)  {
            // A timeout with no text gives null, while a timeout with text still returns that
            // text.
            if (entireString.equals("")) {
                return null;
            }
        }
            
        if (removeStartOfPrompt)  {
            // Example: for "show x\nSwitch#" and prompt start "Switch", the match at index 7
            // leaves "show x\n". A match at index 0 or no match gives an empty string.
            int endStr = entireString.lastIndexOf(startOfPrompt);
            if (endStr > 0)
                entireString = entireString.substring(0, endStr);
            else 
              entireString = "";
        } 

        return entireString;
	}
    
}
