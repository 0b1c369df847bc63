/*
 * Runs a leave-one-out evaluation over the added data files: for each file it trains an SVM on all
 * the other files combined and tests on that file alone. dividirBasesLOO first writes a
 * base_<name>_treino and base_<name>_teste pair for every file. run then works through each pair
 * in turn: it reads the training problem, picks C and gamma with a threaded grid search, trains,
 * predicts the test file and appends one tab-separated row to resultado_looimage.txt. The fields
 * train, c, g and nSv carry state from grid and treinar into processaResultado, so these calls
 * must run in that order on every iteration.
 */
package svm;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import libsvm.svm_label;
import libsvm.svm_predict;
import libsvm.svm_train;

public class LooImage {

	/**
	 * Input file names in insertion order; every adicionarBase call has to happen before run,
	 * since dividirBasesLOO reads the whole list once.
	 */
	ArrayList<Base> bases = new ArrayList<Base>();
	private svm_train train;
	private int nSv;
	private double c;
	private double g;
	private double d;
	private double cross;
	private String[] w;
	private int kernel;
	
	public LooImage(String[] w, int kernel) {
		this.w = w;
		this.kernel = kernel;
	}

	public void adicionarBase(String nome) {
		bases.add(new Base(nome));
	}
	
	public void run() {
		try{
			// Opened in append mode, so each run adds a fresh header line and rows after any
			// earlier results.
			BufferedWriter writer = new BufferedWriter(new FileWriter("resultado_looimage.txt", true));
			writer.write("Img\tkernel\ttp\tfp\ttn\tfn\tAcc\tS\tSp\tnSv\tC\tG\n");
			
			dividirBasesLOO();
			for(int i = 0; i < bases.size(); i++){
				Base b = bases.get(i);
				System.out.println("Iter:"+i);
				//treinar
				train = new svm_train();
				// When w is given, its first two entries go ahead of the training file name as
				// extra command-line arguments.
				if (w != null) {
					train.parse_command_line(new String[] { w[0], w[1],
							"base_" + b.arquivo + "_treino" });
				} else {
					train.parse_command_line(new String[] { "base_"
							+ b.arquivo + "_treino" });
				}

				train.setKernel(kernel);
				train.read_problem();
							
				System.out.println("Grid: " + b.arquivo);
				// realizar grid
				grid(train, "base_" + b.arquivo + "_teste");
				// treinar trains with the c and g that grid just chose, after grid has switched
				// cross-validation off.
				treinar();
				//testar e processar resultado
				svm_predict pre = new svm_predict(true);
				pre.run(new String[] {"base_" + b.arquivo + "_teste",
						"base_" + b.arquivo + "_treino.model",
						"R_" + b.arquivo });
				processaResultado(b.arquivo, pre.labels, writer);				
			}
			writer.close();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	private void treinar() throws IOException {
		train.setC(c);
		train.setG(g);
		train.run();
		nSv = train.getnSV();
	}
	
	private void grid(svm_train train, String testFile)
			throws InterruptedException {
		// Ten folds are used only while searching; grid disables cross-validation again before
		// returning.
		int fold = 10;

		train.setCross(fold);
		Grid grid = new Grid(train, testFile);

		// All three threads run the same Grid instance and so share its state; each is joined
		// before the best result is read.
		Thread t1 = new Thread(grid);
		Thread t2 = new Thread(grid);
		Thread t3 = new Thread(grid);
		t1.start();
		t2.start();
		t3.start();
		t1.join();
		t2.join();
		t3.join();

		// res carries C at index 0, gamma at index 1 and the cross-validation score at index 2.
		double[] res = grid.obterMelhorResultado(Grid.porSensibilidadeeFP);
		c = res[0];
		g = res[1];
		cross = res[2];

		train.noCross();

	}
	
	private void processaResultado(String img, ArrayList<svm_label> previa,
			BufferedWriter writer) throws IOException {

		float fn = 0, fp = 0, tn = 0, tp = 0;
		float sens = 0, espec = 0, acc = 0;

		for (svm_label l : previa){
			
			// A decision value of exactly zero matches none of the four cases, so that sample is
			// left out of every count and rate.
			if (l.label > 0 && l.decision > 0) {
				tp++;
			}

			if (l.label > 0 && l.decision < 0) {
				fn++;
			}

			if (l.label < 0 && l.decision < 0) {
				tn++;
			}

			if (l.label < 0 && l.decision > 0) {
				fp++;
			}
		}
				
		// Float division does not throw: if the test file has no positives, tp = fn = 0 and sens
		// becomes NaN. With tp = 8 and fn = 2, sens is 0.8 and is written as 80.0.
		sens = tp / (tp + fn);
		espec = tn / (tn + fp);
		acc = (tp + tn) / (fp + fn + tp + tn);

		// Accuracy is written as a fraction from 0 to 1, while sensitivity and specificity are
		// scaled to percentages.
		writer.write(img + "\t" + kernel + "\t" + tp + "\t" + fp + "\t" + tn
				+ "\t" + fn + "\t" + acc + "\t" + (sens * 100) + "\t"
				+ (espec * 100) + "\t" + nSv + "\t" + c
				+ "\t" + g + "\n");
		writer.flush();

	}
	
	/**
	 * For base i, its own lines go to base_<i>_teste and every other base's lines are appended in
	 * list order to base_<i>_treino. With bases A, B, C, base_A_treino holds B then C. With a
	 * single base the training file stays empty. Both files are overwritten.
	 */
	private void dividirBasesLOO() throws IOException {
		for(int i = 0; i < bases.size(); i++) {
			BufferedWriter teste = new BufferedWriter(new FileWriter("base_"
					+ bases.get(i).arquivo + "_teste"));
			
			BufferedWriter treino = new BufferedWriter(new FileWriter("base_"
					+ bases.get(i).arquivo + "_treino"));
			for(int j = 0 ; j < bases.size(); j++) {
				if(i == j){
					BufferedReader base = new BufferedReader(new FileReader(
							bases.get(i).arquivo));

					String linha;
					while ((linha = base.readLine()) != null) {
						teste.write(linha + "\n");
					}
					teste.flush();
					base.close();
				} else{
					BufferedReader base = new BufferedReader(new FileReader(
							bases.get(j).arquivo));

					String linha;
					while ((linha = base.readLine()) != null) {
						treino.write(linha + "\n");
					}
					treino.flush();
					base.close();
				}					
			}
			
			teste.close();			
			treino.close();
		}		
	}
	
	/**
	 * Concatenates every base in list order into one file, base_treino, replacing its earlier
	 * contents.
	 */
	private void gerarTreinamento() throws IOException {

		BufferedWriter treino = new BufferedWriter(new FileWriter("base_treino"));

		for (int i = 0; i < bases.size(); i++) {
			BufferedReader base = new BufferedReader(new FileReader(
					bases.get(i).arquivo));

			String linha;
			while ((linha = base.readLine()) != null) {
				treino.write(linha + "\n");
			}
			base.close();
		}
		treino.close();
	}
}
