/*
 * Command-line tool that reads a dictionary file, cuts it into entries with EfremovaSplitter and
 * writes one line for each entry where EfremovaNominalizationFinder finds a headword and verbs.
 * The arguments are the input and output file names, in that order. Every failure prints a message
 * to standard error and ends the run without throwing.
 */
package ru.nsu.fit.makhasoeva.diploma.dict.efremova;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import ru.nsu.fit.makhasoeva.diploma.dict.util.DictionaryEntry;

public class EfremovaPlainFilter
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
            entries = EfremovaSplitter.split(inputFilename);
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
            // The output file is opened only after the input has been read in full, so a read
            // error returns before any output file is created.
            os = new BufferedOutputStream(new FileOutputStream(outputFilename));
        }
        catch (FileNotFoundException e)
        {
            System.err.println("File '" + outputFilename + "' cannot be opened for writing.");
            return;
        }
        try
        {
            for (String entry : entries)
            {
                DictionaryEntry nominalization = EfremovaNominalizationFinder.findNominalization(entry);
                // Entries with no headword or no verbs give null and produce no line.
                if (nominalization != null)
                {
                    // Written in UTF-8, the encoding DictionaryParser reads.
                    os.write((nominalization.toString() + "\r\n").getBytes("UTF-8"));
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
            // os cannot be null here, because a failed open returned before this block, and the
            // stream is closed even after a write error.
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
