/*
 * Reads two files in lockstep: each line of the first names an output file by the six characters
 * from its first "mdb", and the matching line of the second is appended to that file. Returns the
 * distinct names used.
 */
package LOO;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;

public class LOO_2 {

    public static HashSet<String> run(String rf, String cf) throws FileNotFoundException, IOException {
        HashSet<String> bases= new HashSet<>();
        BufferedReader roi = new BufferedReader(new FileReader(rf));
        BufferedReader carac = new BufferedReader(new FileReader(cf));
        String linha;
        while((linha=roi.readLine())!=null){
            // A line without "mdb" makes indexOf return -1, and substring then throws.
            String arquivo=linha.substring(linha.indexOf("mdb"), linha.indexOf("mdb")+6);
            bases.add(arquivo);
            BufferedWriter writer= new BufferedWriter(new FileWriter(arquivo,true));
            writer.write(carac.readLine()+"\n");
            writer.close();
        }
        roi.close();
        carac.close();
        return bases;
    }
}
