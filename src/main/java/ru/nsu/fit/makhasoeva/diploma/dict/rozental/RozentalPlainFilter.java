/*
 * Command-line tool that reads a dictionary file, cuts it into entries with RozentalSplitter and
 * writes the headword-to-questions pairs that RozentalQuestionFinder extracts. It takes the input
 * and output file names, in that order. It reports any failure on standard error and then returns.
 */
package ru.nsu.fit.makhasoeva.diploma.dict.rozental;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import ru.nsu.fit.makhasoeva.diploma.dict.util.DictionaryEntry;

public class RozentalPlainFilter
{
    public static void main(String[] args)
    {
        if (args.length != 2)
        {
            System.err.println("Program has exactly two arguments -- input and output file names.");
            return;
        }

        String inputFilename = args[0];

        String[] entries = null;
        try
        {
            entries = RozentalSplitter.split(inputFilename);
        }
        catch (IOException e)
        {
            System.err.println("Error while reading '" + inputFilename + "'.");
            return;
        }

        String outputFilename = args[1];

        OutputStream os = null;
        try
        {
            os = new BufferedOutputStream(new FileOutputStream(outputFilename));
        }
        catch (FileNotFoundException e)
        {
            System.err.println("File '" + outputFilename + "' cannot be opened for writing.");
            return;
        }
        try
        {
            // An entry with several headwords gives several lines, one per headword. An entry with
            // no headwords or no questions gives an empty list and writes nothing.
            for (String entry : entries)
            {
                List<DictionaryEntry> questionedEntries = RozentalQuestionFinder.findQuestions(entry);
                for (DictionaryEntry questionedEntry : questionedEntries)
                {
                    // Each pair is written as its toString form in UTF-8, ending with CRLF.
                    os.write((questionedEntry.toString() + "\r\n").getBytes("UTF-8"));
                }
            }
        }
        catch (IOException e)
        {
            System.err.println("Error while writing '" + outputFilename + "'.");
            return;
        }
        finally
        {
            // Reached after a write error too, so once the buffered stream has been opened it is
            // flushed and closed in every case.
            try
            {
                os.close();
            }
            catch (IOException e)
            {
                System.err.println("Error while closing '" + outputFilename + "'.");
                return;
            }
        }
    }
}
