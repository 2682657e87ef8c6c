/*
 * Writes progress lines to Report.txt in a given folder; the constructor creates the folder and
 * truncates the file, writing a header line.
 */
package de.dalremex.adt.converter.bfextraction.Subclass;

import de.dalremex.adt.Utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class Report {
    private FileWriter writer;
    private String ReportPath;
    private String ligne=null ;

    public Report(String Path) throws IOException {
        this.ReportPath =Path;
        File file=new File(ReportPath);
        file.mkdir();
        writer = new FileWriter(Utils.getOSPath(ReportPath + File.separator + "Report.txt"));
        writer.write("The Analyse of the Verilog File started"+"\r\n\r\n");
        writer.close();

    }
    public void addLigne(String Ligne) throws IOException {
        // Each call reopens the file in append mode and closes it again, so every line reaches the
        // disk at once.
        writer = new FileWriter(Utils.getOSPath(ReportPath + File.separator + "Report.txt"),true);
        this.writer.append(Ligne+"\r\n");
        writer.close();

    }
   
}
