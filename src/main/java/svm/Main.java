/*
 * Runs one of several SVM experiment or report modes. With two or more command-line arguments, the
 * first argument picks a post-processing task and the program exits. Otherwise the first line of
 * config.txt picks a training mode and its semicolon-separated settings, and the remaining lines
 * of config.txt name the bases to run. The aggregation methods read tab-separated rows into
 * Resultado in blocks of runs rows per percentage. For each block they print the mean and the
 * sample standard deviation divided by that mean.
 */
package svm;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringTokenizer;

import LOO.LOO_2;
import libsvm.svm_parameter;
import weka.WekaUtil;

public class Main {

	/**
	 * A single argument does not count as a post-processing command, so it falls through to the
	 * config.txt path. The modes are matched with contains(), so the order of the checks matters.
	 * "2LEAVEONEOUTIMAGE" has to be tested before "LEAVEONEOUTIMAGE", which has to come before
	 * "LEAVEONEOUT", or the longer names would take the shorter branch. "PERCENTUAL_SENS" is
	 * caught by the PERCENTUAL branch and only turns off accuracy estimation.
	 */
	public static void main(String[] args) throws IOException, InterruptedException, Exception {
		if (args.length > 1) {
			if (args[0].equals("geral")) {
				obtemResultadoGeral(args[1], Integer.parseInt(args[2]), Integer.parseInt(args[3]));	
			} else if (args[0].equals("latex")) {
				obtemTabelaLatex(Integer.parseInt(args[1]),Integer.parseInt(args[2]),args[3]);
			} else if (args[0].equals("LOO")) {
				resultadoGeralLOO(args[1]);
			} else if (args[0].equals("fs")) {
				WekaUtil.geraSvmSelect(args[1]);
			} else if (args[0].equals("LOO_2")) {
				for (String base : LOO_2.run(args[1], args[2])) System.out.println(base);
			}
			System.exit(0);
		}
		
		BufferedReader config = new BufferedReader(new FileReader("config.txt"));
		String line = config.readLine();
		int conf = 0;
		// The first ';' field is the mode name itself, which is why every branch calls nextToken()
		// once before reading its values.
		StringTokenizer token = new StringTokenizer(line, ";");
		Job j = new Job();
		if (line.contains("PERCENTUAL")) {
			conf = Job.PERCENTUAL;
			if (line.contains("PERCENTUAL_SENS")) {
				j.estimar_acuracia = false;
			}
			token.nextToken();
			// If the line holds only the mode name, the Job keeps its default ranges and counts.
			if (token.hasMoreElements()) {
				j.min_perc = Integer.parseInt(token.nextToken());
				j.max_perc = Integer.parseInt(token.nextToken());
				j.inc_perc = Integer.parseInt(token.nextToken());
				j.numProblemas = Integer.parseInt(token.nextToken());
			}
			multiThreadRunTradicional(config, j, conf);
		} else if (line.contains("FIXO")) {
			conf = Job.TAMANHOFIXO;
			token.nextToken();
			if (token.hasMoreElements()) {
				j.numProblemas = Integer.parseInt(token.nextToken());
			}
			multiThreadRunTradicional(config, j, conf);
		} else if (line.contains("PROPORCIONAL")) {
			conf = Job.PROPORCIONAL;
			token.nextToken();
			if (token.hasMoreElements()) {
				j.numProporcao = Integer.parseInt(token.nextToken());
				j.numPercentual = Float.parseFloat(token.nextToken());
			}
			multiThreadRunTradicional(config, j, conf);	
		} else if (line.contains("CASCADE")) {
			token.nextToken();
			Cascade casc = new Cascade();
			// Unlike the Job modes, these three values are read without a hasMoreElements check,
			// so they must be present. The next numBases lines of config.txt are read as bases.
			int numBases = Integer.parseInt(token.nextToken());
			casc.numProporcao = Integer.parseInt(token.nextToken());
			casc.numPercentual = Float.parseFloat(token.nextToken());
			cascadeRun(config,casc,numBases);
		} else if (line.contains("ESEL")) {
			token.nextToken();
			eSEL esel = new eSEL();
			int numBases = Integer.parseInt(token.nextToken());
			esel.numProporcao = Integer.parseInt(token.nextToken());
			esel.numPercentual = Float.parseFloat(token.nextToken());
			cascadeRun(config,esel,numBases);
		} else if (line.contains("2LEAVEONEOUTIMAGE")) {
			token.nextToken();
			// The single field after the mode name holds space-separated constructor arguments,
			// and every remaining config line becomes a base.
			LooImage2 loo = looImageRun2(token, config);
			loo.run();
		} else if (line.contains("LEAVEONEOUTIMAGE")) {
			token.nextToken();
			LooImage loo = looImageRun(token,config);
			loo.run();
		} else if (line.contains("LEAVEONEOUT")) {
			conf = Job.LEAVEONEOUT;
			j.numProblemas = 1;
			multiThreadRunTradicional(config, j, conf);	
		} 
		config.close();
	}

	/**
	 * Consumes the reader to its end, so nothing else can be read from config.txt afterwards. The
	 * printed number is the count of bases that were added.
	 */
	private static LooImage looImageRun(
			StringTokenizer parametros,
			BufferedReader config) throws IOException, Exception {
		
		String base = parametros.nextToken();
		String[] argumentos = base.split(" ");
		LooImage loo = new LooImage(argumentos,svm_parameter.RBF);
		while ((base = config.readLine()) != null) {
			loo.adicionarBase(base);
		}
		System.out.println(loo.bases.size());

		return loo;
	}
	
	private static LooImage2 looImageRun2(
			StringTokenizer parametros,
			BufferedReader config) throws IOException, Exception {
		
		String base = parametros.nextToken();
		String[] argumentos = base.split(" ");
		LooImage2 loo = new LooImage2(argumentos,svm_parameter.RBF);
		while ((base = config.readLine()) != null) {
			loo.adicionarBase(base);
		}
		System.out.println(loo.bases.size());

		return loo;
	}

	/**
	 * Cascade and eSEL both arrive here as Cascata. Each of the numBases lines has the form "<n>
	 * <name> [w...]", and run() is called once after all bases are added. For example, "0 base.txt
	 * 1 2" gives numInformado null, nome "base.txt" and w {"1","2"}, while "5 base.txt" gives 5,
	 * "base.txt" and a null w.
	 */
	private static void cascadeRun(BufferedReader config, Cascata casc, Integer numBases) throws IOException {
		for (int i=0;i<numBases;i++) {
			String line = config.readLine();
			String[] argumentos = line.split(" ");
			Integer numInformado = null;
			if (Integer.parseInt(argumentos[0]) > 0) {
				numInformado = Integer.parseInt(argumentos[0]);
			}
			String nome = argumentos[1];
			String[] w = null;
			if (argumentos.length > 2) {
				w = new String[argumentos.length-2];
				for (int a=2;a<argumentos.length;a++) {
					w[a-2] = argumentos[a];
				}
			}
			casc.adicionarBase(nome,svm_parameter.RBF,w,numInformado);
		}
		casc.run();
	}

	/**
	 * Reads every remaining config line, and lines with fewer than two space-separated fields are
	 * skipped. One Job object is reused for all lines, so any field not set again, such as
	 * numDivisaoInformado, keeps the value from an earlier line.
	 */
	private static void multiThreadRunTradicional(BufferedReader config, Job j, int conf) throws IOException, Exception {
		String line;
		while ((line = config.readLine()) != null) {
			String[] argumentos = line.split(" ");
			if (argumentos.length > 1) {
				// In PROPORCIONAL mode the first field is a split count, and it is removed by
				// shifting the array left. For example, "3 b.txt x y" sets numDivisaoInformado to
				// 3 and leaves {"b.txt","x","y"}. A value of 0 or less leaves the previous value
				// in place.
				if (conf == Job.PROPORCIONAL) {
					if (Integer.parseInt(argumentos[0]) > 0) {
						j.numDivisaoInformado = Integer.parseInt(argumentos[0]);
					}
					for(int i=1;i<argumentos.length;i++) {
						argumentos[i-1] = argumentos[i];
					}
					argumentos = Arrays.copyOf(argumentos, argumentos.length-1);
				}
				// Everything after the base name is passed to the Job as w. For example,
				// {"b.txt","x","y"} gives livres {"x","y"}.
				String[] livres = new String[argumentos.length-1];
				for(int i=1;i<argumentos.length;i++) {
					livres[i-1] = argumentos[i];
				}
				j.base = argumentos[0];
				j.w = livres;
				j.config = conf;
				j.dividirBase = true;
				// Every base runs with the RBF kernel (2) and two threads, whatever the mode.
				j.numThreads = 2;
				System.out.println("Kernel Radial: "+ j.base);
				j.kernel = svm_parameter.RBF;
				j.run();
				// Reads resultado_perc_<base>.txt and writes resultado_geral_<base>.txt, so it has
				// to follow run() for the same base, and only the PERCENTUAL modes write that file.
				if (conf == Job.PERCENTUAL) obtemResultadoGeralSalvaArquivo(j);
			}
		}
	}

	/**
	 * Applies to every file in the working directory whose name starts with "resultado_"+prefixo.
	 * Each file must hold runs*props rows, in props consecutive blocks of runs rows. For example,
	 * Acc values 0.8, 0.9 and 1.0 give a mean of 0.9. Their squared deviations sum to 0.02, and
	 * dividing by runs-1 = 2 and taking the square root gives 0.1. The printed ratio is 0.1/0.9 ≈
	 * 0.111.
	 */
	public static void obtemResultadoGeral(String prefixo,int runs, int props) throws FileNotFoundException, IOException {
		Resultado[] res = new Resultado[runs*props];
		System.out.println("Teste\t Kernel\t Perc\t TP\t DesvTP\t FP\t DesvFP\t TN\t DesvTN\t FN\t DesvFN\t Cross\t DesvCross\t Acc\t DesvAcc\t S\t DesvS\t Sp\t DesvSp\t nSV\t DesvnSv");
		File dir = new File(".");
		String[] itens = dir.list();
		System.out.println(itens);
		for(String a : itens) {
			if (a.startsWith("resultado_"+prefixo)) {
				BufferedReader input = new BufferedReader(new FileReader(a));
				for (int i=0;i<runs*props;i++) {
					res[i] = new Resultado(input);
				}
				input.close();
				for (int p=0;p<props;p++) {
					Resultado media = new Resultado();
					// Name, kernel and percentage are taken from the first row of the block. The
					// other rows of the block are assumed to share them.
					media.nome = res[p*runs].nome;
					media.kernel = res[p*runs].kernel;
					media.perc = res[p*runs].perc;
					for (int i=p*runs;i<p*runs+runs;i++) {
						media.tp += res[i].tp;
						media.fp += res[i].fp;
						media.tn += res[i].tn;
						media.fn += res[i].fn;
						media.Acc += res[i].Acc;
						media.S += res[i].S;
						media.Sp += res[i].Sp;
						media.nSv += res[i].nSv;
						media.cross += res[i].cross;
					}
					media.tp /= (float)runs;
					media.fp /= (float)runs;
					media.tn /= (float)runs;
					media.fn /= (float)runs;
					media.Acc /= (float)runs;
					media.S /= (float)runs;
					media.Sp /= (float)runs;
					media.cross /= (float)runs;
					// The mean nSv is truncated to an int, so a total of 10 over 3 runs stores 3.
					// The deviations below are measured from that truncated mean.
					media.nSv = (int) ( (float) media.nSv / runs);
					
					Resultado desvio = new Resultado();
					for (int i=p*runs;i<p*runs+runs;i++) {
						desvio.tp += Math.pow(res[i].tp - media.tp, 2);
						desvio.fp += Math.pow(res[i].fp -media.fp,2);
						desvio.tn += Math.pow(res[i].tn - media.tn,2);
						desvio.fn += Math.pow(res[i].fn - media.fn,2);
						desvio.Acc += Math.pow(res[i].Acc - media.Acc,2);
						desvio.S += Math.pow(res[i].S - media.S,2);
						desvio.Sp += Math.pow(res[i].Sp - media.Sp,2);
						desvio.nSv += Math.pow(res[i].nSv - media.nSv,2);
						desvio.cross += Math.pow(res[i].cross - media.cross,2);
					}
					desvio.tp = (float) Math.sqrt(desvio.tp /(runs-1));
					desvio.fp = (float) Math.sqrt(desvio.fp /(runs-1));
					desvio.tn = (float) Math.sqrt(desvio.tn /(runs-1));
					desvio.fn = (float) Math.sqrt(desvio.fn /(runs-1));
					desvio.Acc = (float) Math.sqrt(desvio.Acc /(runs-1));
					desvio.S = (float) Math.sqrt(desvio.S /(runs-1));
					desvio.Sp = (float) Math.sqrt(desvio.Sp /(runs-1));
					desvio.nSv = (int) Math.sqrt((float) desvio.nSv /(runs-1));
					desvio.cross = (float) Math.sqrt(desvio.cross /(runs-1));
					System.out.println(media.nome+"\t"+media.kernel+"\t"+media.perc+"\t"+media.tp+"\t"+desvio.tp/media.tp+"\t"+media.fp+"\t"+desvio.fp/media.fp+"\t"+media.tn+"\t"+desvio.tn/media.tn+"\t"+media.fn+"\t"+desvio.fn/media.fn+"\t"+media.cross+"\t"+desvio.cross/media.cross+"\t"+media.Acc+"\t"+desvio.Acc/media.Acc+"\t"+media.S+"\t"+desvio.S/media.S+"\t"+media.Sp+"\t"+desvio.Sp/media.Sp+"\t"+media.nSv+"\t"+(float)desvio.nSv/media.nSv+"\t");
				}
			}
		}
	}	
	
	
	public static void obtemResultadoGeralSalvaArquivo(Job j) throws FileNotFoundException, IOException {
		int runs = j.numProblemas;
		// The number of percentage steps uses integer division. min 10, max 50 and inc 10 give 5
		// steps, while max 45 gives 4 (10 to 40).
		int props = (j.max_perc - j.min_perc)/j.inc_perc +1;
		Resultado[] res = new Resultado[runs*props];
			BufferedReader input = new BufferedReader(new FileReader("resultado_perc_"+j.base+".txt"));
			BufferedWriter output = new BufferedWriter(new FileWriter("resultado_geral_"+j.base+".txt"));
			output.write("Teste\t Kernel\t Perc\t TP\t DesvTP\t FP\t DesvFP\t TN\t DesvTN\t FN\t DesvFN\t Cross\t DesvCross\t Acc\t DesvAcc\t S\t DesvS\t Sp\t DesvSp\t nSV\t DesvnSv\n");
			// Every row must be read first, because the means are computed per block of runs rows
			// from the array.
			for (int i=0;i<runs*props;i++) {
				res[i] = new Resultado(input);
			}
			for (int p=0;p<props;p++) {
				
				Resultado media = new Resultado();
				media.nome = res[p*runs].nome;
				media.kernel = res[p*runs].kernel;
				media.perc = res[p*runs].perc;
				for (int i=p*runs;i<p*runs+runs;i++) {
					media.tp += res[i].tp;
					media.fp += res[i].fp;
					media.tn += res[i].tn;
					media.fn += res[i].fn;
					media.Acc += res[i].Acc;
					media.S += res[i].S;
					media.Sp += res[i].Sp;
					media.nSv += res[i].nSv;
					media.cross += res[i].cross;
				}
				media.tp /= (float)runs;
				media.fp /= (float)runs;
				media.tn /= (float)runs;
				media.fn /= (float)runs;
				media.Acc /= (float)runs;
				media.S /= (float)runs;
				media.Sp /= (float)runs;
				media.cross /= (float)runs;
				media.nSv = (int) ( (float) media.nSv / runs);
				
				Resultado desvio = new Resultado();
				for (int i=p*runs;i<p*runs+runs;i++) {
					desvio.tp += Math.pow(res[i].tp - media.tp, 2);
					desvio.fp += Math.pow(res[i].fp -media.fp,2);
					desvio.tn += Math.pow(res[i].tn - media.tn,2);
					desvio.fn += Math.pow(res[i].fn - media.fn,2);
					desvio.Acc += Math.pow(res[i].Acc - media.Acc,2);
					desvio.S += Math.pow(res[i].S - media.S,2);
					desvio.Sp += Math.pow(res[i].Sp - media.Sp,2);
					desvio.nSv += Math.pow(res[i].nSv - media.nSv,2);
					desvio.cross += Math.pow(res[i].cross - media.cross,2);
				}
				desvio.tp = (float) Math.sqrt(desvio.tp /(runs-1));
				desvio.fp = (float) Math.sqrt(desvio.fp /(runs-1));
				desvio.tn = (float) Math.sqrt(desvio.tn /(runs-1));
				desvio.fn = (float) Math.sqrt(desvio.fn /(runs-1));
				desvio.Acc = (float) Math.sqrt(desvio.Acc /(runs-1));
				desvio.S = (float) Math.sqrt(desvio.S /(runs-1));
				desvio.Sp = (float) Math.sqrt(desvio.Sp /(runs-1));
				desvio.nSv = (int) Math.sqrt((float) desvio.nSv /(runs-1));
				desvio.cross = (float) Math.sqrt(desvio.cross /(runs-1));
				output.write(media.nome+"\t"+media.kernel+"\t"+media.perc+"\t"+media.tp+"\t"+desvio.tp/media.tp+"\t"+media.fp+"\t"+desvio.fp/media.fp+"\t"+media.tn+"\t"+desvio.tn/media.tn+"\t"+media.fn+"\t"+desvio.fn/media.fn+"\t"+media.cross+"\t"+desvio.cross/media.cross+"\t"+media.Acc+"\t"+desvio.Acc/media.Acc+"\t"+media.S+"\t"+desvio.S/media.S+"\t"+media.Sp+"\t"+desvio.Sp/media.Sp+"\t"+media.nSv+"\t"+(float)desvio.nSv/media.nSv+"\t\n");
			}
			input.close();
			output.close();
	}

	/**
	 * Columns used: 0 name, 2 perc, and 13 to 20 as four value/deviation pairs. Columns 3 to 12
	 * are skipped, and so is the header line. Each of the first three pairs is cut to 5
	 * characters, so "0.85432" prints as "0.854", and a shorter field prints whole.
	 */
	public static void obtemTabelaLatex(int qtdLinhas, int qtdPerc, String arquivo) throws FileNotFoundException, IOException {
		// The header row is printed once before the file is read. The closing environment is
		// printed once after the whole file.
		BufferedReader input = new BufferedReader(new FileReader(arquivo));
		int tab = 1;
		int linha = 1;
		System.out.println(""
				+ "\n" +
				"\n" +
				"\\begin{table}\n"+
				"\\scriptsize {\n"+
				" \\begin{center}\n"+
				"\\caption{preencher}\n"+
				"\\begin{tabular}{|c|c|c|c|c|c|}\n"+
				"\\hline \n"+
				"\\'Indice &       Perc &        Acc &          S &         Sp &        nSV \\\\ \n"+
				"\\hline\n");
		String l;
		int i=1;
		while ((l = input.readLine()) != null) {
			if (l.startsWith("Teste")) continue;
			String[] par = l.split("\t");
			int p=0;
			String nome = par[p++];
			// Keeps the text after the first '_', then cuts at "PPA" and at ','. For example,
			// "r_basePPA,x" becomes "base".
			if (nome.contains("_")) {
				nome = nome.substring(nome.indexOf("_")+1);
			}
			if (nome.contains("PPA")) {
				nome = nome.substring(0,nome.indexOf("PPA"));
			}
			if (nome.contains(",")) {
				nome = nome.substring(0,nome.indexOf(","));
			}
			// Skips the kernel column.
			p++;
			String perc = par[p++];
			for (int j = 0; j< 10;j++)
				p++; // Pula TP, FP, TN, FN, Cross e seus desvios
			
			String acc = corta(par[p++])	+ " $\\pm$ " + corta(par[p++]);
			String S = corta(par[p++])	+ " $\\pm$ " + corta(par[p++]);
			String Sp = corta(par[p++])	+ " $\\pm$ " + corta(par[p++]);
			// The nSv pair is printed whole, without the 5-character cut.
			String nSv = par[p++]	+ " $\\pm$ " + par[p++];
			
			// Rows are grouped by qtdPerc. With qtdPerc 3, rows 1 and 2 show the name, and row 3
			// has an empty first cell and is followed by \hline to close the group.
			if ((i % qtdPerc) == 0) {
				System.out.println(
						"\\multicolumn{ 1}{|c|}{}" 	+ " & " +perc+ " & " +
						acc+ " &    " +
						S+ " & " +
						Sp+ " &  " +
						nSv+ " \\\\ \n"							
						);
				System.out.println("\\hline \n");
			} else {
				System.out.println(
						"\\multicolumn{ 1}{|c|}{"+nome+"}" 	+ " & " +perc+ " & " +
						acc+ " &    " +
						S+ " & " +
						Sp+ " &  " +
						nSv+ " \\\\ \n"							
						);
				
			}
			i++;
		}
		input.close();
		
		System.out.println(
				"\\end{tabular} \n"+
				" \\end{center} \n"+
				"}\n"+
				"\\label{tab"+ (tab++) + "}\n"+
				"\\end{table}");
		
	}
	
	private static String corta(String valor) {
		return valor.length() > 5 ? valor.substring(0,5) : valor;
	}

	/**
	 * Walks path recursively for .txt files and summarises each file whose full path contains
	 * "_looimage". Every non-header line is one image. The columns printed are: ROI sensitivity
	 * tp/(tp+fn); image sensitivity as the share of images with any TP; specificity tn/(tn+fp); FP
	 * per image; accuracy; and mean nSv.
	 */
	public static void resultadoGeralLOO(String path) throws FileNotFoundException, IOException {
		File dir = new File(path);
		System.out.println("Base\tSensibilidade(ROI)\tSensibilidade(Img)\tEspecificidade\tFP/i\tAcurácia\tnSv");
		if (dir.exists() && dir.isDirectory()) {
			ArrayList<String> arquivos = obtemArquivos(path);
			for (String b : arquivos) {
				if (new File(b).getName().startsWith(".")) {
					continue;
				} else if (!b.contains("_looimage")) {
					continue;
				}
				float qAcertoImg = 0;
				float qtdimg = 0;
				float nsv = 0;
				float fn = 0,fp = 0,tn = 0,tp = 0;
				BufferedReader leitor = new BufferedReader(new FileReader(b));
				String linha;
				while ((linha = leitor.readLine()) != null)  {
					if (linha.startsWith("Img")) {
						continue;
					}
					// Teste;cross;TP;FP;TN;FN;Acc;S;Sp;nSv;
					linha = linha.replaceAll("NaN", "0.0000");
					String[] campos = linha.split("\t");
					tp += Float.parseFloat(campos[2]);
					fp += Float.parseFloat(campos[3]);
					tn += Float.parseFloat(campos[4]);
					fn += Float.parseFloat(campos[5]);
					nsv += Float.parseFloat(campos[9]);
					qtdimg++;
					// An image counts as a hit when at least one of its ROIs is a true positive.
					// For example, two images with TP 1 and 0 give an image sensitivity of 0.5.
					if (Float.parseFloat(campos[2]) > 0) {
						qAcertoImg++;
					}
				}
				leitor.close();
				
				// The label is the path below the directory, up to the character before
				// "resultado_loo", with '/' turned into '_'. With path "out",
				// "out/a/b_resultado_loo_looimage.txt" becomes "a_b" and "out/resultado_looimage.txt"
				// an empty label.
				b = b.substring(path.length()+1,Math.max(path.length()+1,b.indexOf("resultado_loo")-1));
				b = b.replaceAll("/", "_");
				System.out.println(b + "\t" + (tp / (tp + fn)) + "\t" + (qAcertoImg/ qtdimg)+"\t"+(tn / (tn + fp))+"\t"+(fp / qtdimg)+"\t" +((tp + tn) / (tp + tn + fp + fn))+"\t"+(nsv / qtdimg));
			}
		}
	}

	private static ArrayList<String> obtemArquivos(String path) {
		ArrayList<String> arquivos = new ArrayList<String>();
		adiciona(arquivos,path);
		return arquivos;
	}

	/**
	 * Depth-first walk that joins paths with '/'. Plain files are kept only if they end in ".txt"
	 * and do not start with '.'. A path that is not a directory adds nothing.
	 */
	private static void adiciona(ArrayList<String> arquivos, String path) {
		File teste = new File(path);
		if (teste.isDirectory()) {
			String[] lista = teste.list();
			for(String a : lista) {
				File t = new File(path+"/"+a);
				if (t.isDirectory()) {
					adiciona(arquivos,path+"/"+a);
				} else {
					if  (!a.startsWith(".") && a.endsWith(".txt")) {
						arquivos.add(path+"/"+a);
					}
				}
			}
		}
	}
	
}
