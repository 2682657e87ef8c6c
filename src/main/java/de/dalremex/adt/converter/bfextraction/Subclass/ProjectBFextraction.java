/*
 * Splits a Verilog file into one .v file per module and keeps a SubModule for each in the static
 * SubModList, which StaticFunk calls also use. The constructor clears the output folder named
 * after the file without ".v" and opens the report there, and InitialProjectBFextraction resets
 * the static module list, the counter and the gate keyword list. ScanVFile then fills SubModList,
 * after which setSyntaxTrees, BuildBFunk and setTestBench work on those modules by name.
 */
package de.dalremex.adt.converter.bfextraction.Subclass;

import de.dalremex.adt.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

public class ProjectBFextraction {

    public static ArrayList<SubModule> SubModList= new ArrayList<SubModule>();
    private String FilePath;
    private String FolderPath;

    public ProjectBFextraction(String FilePath) throws IOException {


        // For "/x/top.v" the folder "/x/top" is deleted and then recreated by Report, so earlier
        // results are lost.
        StaticFunk.deleteFolder(new File(FilePath.substring(0, FilePath.lastIndexOf(".v"))));
        StaticFunk.ReportStep = new Report(FilePath.substring(0, FilePath.lastIndexOf(".v")));

        this.FilePath=FilePath;
        this.FolderPath=Utils.getOSDir(FilePath.substring(0, FilePath.lastIndexOf(".v")));
    }
    public void InitialProjectBFextraction(){
        SubModList.clear();
        // Resetting these statics lets a second file be scanned without modules or counts left
        // over from the first.
        StaticFunk.Countn=0;
        StaticFunk.GateList =new ArrayList<String>(Arrays.asList("not", "and", "or", "nand", "nor","dff")) ;
    }
    public static ArrayList<SubModule> getSubModList(){
        return SubModList;
    }
    public ArrayList<String>  BuildBFunk (String SubMod) throws IOException {


        for(int i=0;i< getSubModList().size();i++){
            if(getSubModList().get(i).getSubModuleName().equals(SubMod)){
                // The first module with that name wins, and the result is null when no module
                // matches.
                return getSubModList().get(i).GetBFList();

            }
        }return null;

    }
    public void getgraphview(String SubMod){

    }
    public void setSyntaxTrees() throws IOException {

        for(int i=0;i<SubModList.size();i++){
            SubModList.get(i).SyntaxTree();
        }

    }
    public void setTestBench(String SubMod){
        int i;
        // Every module with a matching name is passed to NewModuleForm together with the full
        // list, and then to TestBench.
        for(i=0;i<SubModList.size();i++){
            if(SubModList.get(i).getSubModuleName().equals(SubMod)){
                 SubModule Module =SubModList.get(i);
                 StaticFunk.NewModuleForm(Module,SubModList);
                 StaticFunk.TestBench(Module);
            }
            }

        }
    public void ScanVFile() throws IOException {

        String ligne = "";
        String ChainePar="";
        String ModuleCode="";
        String ModuleName="";
        String LigneMerge="";
        String Multligne ="";
        boolean NewModule=false;

        try {
                StaticFunk.ReportStep.addLigne("Scan for Submodue...\r\n");
                InputStream ips = new FileInputStream(FilePath);
                InputStreamReader ipsr = new InputStreamReader(ips);
                BufferedReader br = new BufferedReader(ipsr);
                FileWriter fw=null ;
                File file =null;

                Multligne="";
                while ((ligne = br.readLine()) != null) {



                    ligne = ligne.trim();
                    //Looking where a module starts and create the file
                    if (ligne.startsWith("module ")) {
                        NewModule=true;
                        // The name is the text between "module " and the first "(", so "module
                        // top(a,b);" gives "top".
                        ModuleName=ligne.substring(7, ligne.indexOf("(")).trim();
                        ModuleCode=Utils.getOSPath(FolderPath+ File.separator+ModuleName+".v");
                        file =new File( FolderPath );
                        file.mkdir();
                        fw = new FileWriter(new File(ModuleCode));


                    }
                    // Trimmed lines are joined without spaces until one contains ";", so "and
                    // g1(y," followed by "a,b);" becomes "and g1(y,a,b);" before conversion; lines
                    // outside a module are skipped.
                    if(NewModule && !ligne.isEmpty()){
                        if(ligne.indexOf(";")!=-1){
                            Multligne+=ligne;
                            fw.write(StaticFunk.ConvertMultGateTo2Gate2(Multligne.trim()));
                            fw.write("\r\n");
                            Multligne="";
                        }else {
                            Multligne+=ligne;
                        }
                    }


                    // The endmodule line has no ";", so it is still in Multligne and is written
                    // here before the module file is closed and registered.
                    if(ligne.startsWith("endmodule") ) {
                        NewModule=false;
                        fw.write(StaticFunk.ConvertMultGateTo2Gate2(Multligne));
                        Multligne="";
                        fw.close();
                        SubModList.add(new SubModule(ModuleName,ModuleCode));
                        ModuleCode="";

                    }

                }
                br.close();




        } catch (Exception e) {
            System.out.println(e.toString());
            throw e;
        }
    }

}
