/*
 * Converts a CSV file whose first line holds attribute names into a transactional file with one
 * line of integers per data row. Each non-empty field becomes the key "name:value", numbered from
 * 1 in first-seen order, so a pair keeps one number across all rows. After both data files close,
 * the table is written to a third file as "number->key" lines.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

class FromCsv2Trs {
    private Hashtable parole;
    private int valParole;	
    private Vector nomiAttributi;
    
    public FromCsv2Trs() {
	parole = null;
	valParole = 1;
	nomiAttributi = null;
    }
    
    public void converti(String fileNomeIn, String fileNomeOut, String fileParole) {
	// Resetting here lets one instance run several conversions, each numbering from 1.
	parole = new Hashtable();
	valParole = 1;
	
	try {
	    BufferedReader inFile = new BufferedReader(new FileReader(new File(fileNomeIn)));
	    
	    int cont = 0;
	    String line;
	    // A file with no header line ends the program before any output file is created.
	    if ((line = inFile.readLine()) == null) { // read the attributes names
		System.out.println("File vuoto");
		System.exit(1);
	    }
	    
	    nomiAttributi = new Vector();
	    StringTokenizer st = new StringTokenizer(line, ",");
	    while (st.hasMoreTokens()) {
	    	nomiAttributi.add(cont, st.nextToken());
		cont++;
	    }

	    BufferedWriter outFile = new BufferedWriter(new FileWriter(fileNomeOut));	    
	    while ((line = inFile.readLine()) != null) { // read each transaction
	    	int categoryIdx = 0;
		// Commas come back as tokens so the column index follows them; an empty field only
		// advances it, and a row longer than the header throws from get into the exit handler.
		st = new StringTokenizer(line, ",", true);
		while (st.hasMoreTokens()) {
		    String valore = st.nextToken(); 
		    if (valore.equals(",")) { // next field
			categoryIdx++;
			continue;
		    }
		    // With header "a,b", rows "x,y" and "z,y" give "1 2 " and "3 2 ".
		    String str = nomiAttributi.get(categoryIdx)+":"+valore; // to avoid possible problems of name collisions
		    Integer prec;
		    if ((prec = (Integer) parole.get(str)) == null) {
			parole.put(str, valParole);
			prec = valParole;
			valParole++;
		    }
		    outFile.write(prec + " ");
		}

		// end of the transaction
		outFile.write("\n");
	    }

	    outFile.close();
	    inFile.close();
	    
	    outFile = new BufferedWriter(new FileWriter(fileParole));
	    // Lines follow hashtable order, not number order.
	    Enumeration e = parole.keys(); // write the word - integer mappings
	    while (e.hasMoreElements()) {
		String str = (String) e.nextElement();
		outFile.write(parole.get(str) + "->" + str + "\n");
	    }
	    
	    outFile.close();
	} catch (Exception e) {
	    System.err.println(e.getMessage());
	    System.exit(1);
	}
    }
    
    public static void main(String[] args) {
	if (args.length != 3) {
	    System.err.println("Usage: FromCsv2Trs <input:csv version of the dataset> <output:transactional version of the dataset> <coutput: text file with the used conversion mappings>");
	    System.exit(1);
	}
	
	new FromCsv2Trs().converti(args[0], args[1], args[2]);
	
	System.out.println("The content of the csv file has been correctly converted");
    }
}
