package com.ibm.rlt.system;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * This is an implementation of ITextFullLineHandler that will accumulate
 * a list of full lines and allow its retrieval later. Each
 * line must fit completely into memory.
 *
 */
public class ListLineCaptureLineHandler implements ITextFullLineHandler
{
    private String currentLine;
    private List<String> lines;
    
    public ListLineCaptureLineHandler() {
        this.lines = new ArrayList<String>();
    }
    
    public ListLineCaptureLineHandler(final List<String> lines) {
        // Lines are appended to the caller's own list, so the caller sees each addition.
        this.lines = lines;
    }
    
    @Override
    public String getCurrentLine() {
        // This is null until the first handleLine, and afterwards the last line handled.
        return currentLine;
    }

    @Override
    public void handleLine(final String line) throws IOException {
        this.currentLine = line;
        lines.add(line);
    }
    
    public List<String> getLines() {
        // This returns the live list, which later handleLine calls keep extending.
        return lines;
    }
}
