/*
 * Runs libsvm experiments on a labelled data file whose lines starting with "-1" count as
 * negatives and all other lines as positives. run() picks one of four schemes from config. Each
 * scheme splits the file into train/test files, grid-searches C and gamma with 10-fold
 * cross-validation, trains with the chosen values, predicts the test file and appends a
 * tab-separated row of counts and rates to a results file named after the scheme and base. The
 * fields train, c, g, cross and nSv are shared state: grid writes c, g and cross, treinar reads c
 * and g and writes nSv, and rows read all of them, so grid must precede treinar in every
 * iteration.
 */
package svm;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import libsvm.svm_label;
import libsvm.svm_predict;
import libsvm.svm_train;

public class Job implements Runnable {

	/**
	 * Trainer used by grid, treinar and cross; every run method creates it before any of those is
	 * called.
	 */
	svm_train train;
	int nSv;
	/**
	 * c and g hold the best parameters from the last grid search, and cross holds that search's
	 * score.
	 */
	double c, g, d, cross;
	public String base;
	public int config, kernel;
	public String[] w;

	/**
	 * runPercentual trains with percentages from min_perc to max_perc in steps of inc_perc, so the
	 * defaults give 50 and then 60.
	 */
	public int min_perc = 50;
	public int max_perc = 60;
	public int inc_perc = 10;
	/**
	 * Number of splits generated and trained by runIgual and runPercentual; runProporcional
	 * overwrites it with the combination count when it splits.
	 */
	public int numProblemas = 5;
	public boolean dividirBase = true;
	public int numProporcao = 1;
	public float numPercentual = 0.5f;
	/**
	 * When set, runProporcional and dividirProporcaoComb handle only the combination with this
	 * 1-based number.
	 */
	public Integer numDivisaoInformado = null;
	/**
	 * Values accepted by config in run; they select the split scheme.
	 */
	public static final int PERCENTUAL = 1;
	public static final int TAMANHOFIXO = 2;
	public static final int LEAVEONEOUT = 3;
	public static final int PROPORCIONAL = 4;
	/**
	 * Number of threads that grid_exec starts on one shared Grid.
	 */
	public int numThreads = 3;
	/**
	 * In runPercentual, true ranks grid results by accuracy and false ranks them by sensitivity.
	 */
	public boolean estimar_acuracia = true;

	/**
	 * dividir decides whether the run methods write fresh split files or reuse files already named
	 * base_treino_k and base_teste_k.
	 */
	public Job(String base, int kernel, String[] w, int config, boolean dividir)
			throws IOException, InterruptedException {
		this.base = base;
		this.config = config;
		this.kernel = kernel;
		this.w = w;
		this.dividirBase = dividir;
	}

	public Job(){
		
	}
	
	/**
	 * Copies only the split settings. base, kernel, w, config, dividirBase and numThreads keep
	 * their defaults and must be set before run.
	 */
	public Job(Job c) {
		this.min_perc = c.min_perc;
		this.max_perc = c.max_perc;
		this.inc_perc = c.inc_perc;
		this.numPercentual = c.numPercentual;
		this.numProblemas = c.numProblemas;
		this.numProporcao = c.numProporcao;
		this.numDivisaoInformado = c.numDivisaoInformado;
	}

	/**
	 * Ranks the grid by cross-validation accuracy on the loaded problem.
	 */
	public void grid(svm_train train) throws InterruptedException {
		int fold = 10;
		train.setCross(fold);

		Grid grid = new Grid(train);
		grid_exec(grid);
		grid_melhor(grid, Grid.porAcuracia);
	}

	/**
	 * Same search, but the Grid also gets the test file and results are ranked by sensitivity and
	 * false positives.
	 */
	public void grid(svm_train train, String testFile)
			throws InterruptedException {
		int fold = 10;
		train.setCross(fold);

		Grid grid = new Grid(train, testFile);
		grid.testFile = testFile;

		grid_exec(grid);

		grid_melhor(grid, Grid.porSensibilidadeeFP);
	}

	public void gridSens(svm_train train) throws InterruptedException {
		int fold = 10;
		train.setCross(fold);

		Grid grid = new Grid(train);
		grid_exec(grid);
		grid_melhor(grid, Grid.porSensibilidade);
	}

	private boolean testAlive(Thread[] p) {
		for (int i = 0; i < p.length; i++) {
			if (p[i].isAlive())
				return true;
		}
		return false;
	}

	/**
	 * All threads run the same Grid instance, so its run method is entered concurrently. The loop
	 * polls every two seconds instead of joining, and it returns only when no thread is alive.
	 */
	private void grid_exec(Grid grid) throws InterruptedException {
		Thread p[] = new Thread[this.numThreads];

		for (int i = 0; i < this.numThreads; i++) {
			p[i] = new Thread(grid);
			p[i].start();
		}

		while (testAlive(p)) {
			Thread.sleep(2000);
		}
	}

	/**
	 * res holds C, gamma and score in that order.
	 */
	private void grid_melhor(Grid grid, int tipoAvaliacao) {
		double[] res = grid.obterMelhorResultado(tipoAvaliacao);

		c = res[0];
		g = res[1];
		cross = res[2];
		// Turns off on the field train the cross-validation that grid enabled with setCross,
		// before treinar trains a full model.
		train.noCross();
	}

	/**
	 * Trains on the whole loaded problem with the chosen c and g. The later prediction reads the
	 * model from the training file name plus ".model".
	 */
	private void treinar() throws IOException {
		train.setC(c);
		train.setG(g);

		train.run();
		nSv = train.getnSV();
	}

	/**
	 * Runs one cross-validation with the chosen parameters. runPercentual reads
	 * train.cross_validation_accuracy right after this call.
	 */
	private void cross() {
		train.setC(c);
		train.setG(g);
		train.do_cross_validation();
	}

	@Override
	public void run() {

		// Any other value does nothing.
		switch (config) {
		case PERCENTUAL:
			runPercentual();
			break;
		case TAMANHOFIXO:
			runIgual();
			break;

		case LEAVEONEOUT:
			runLeaveOneOut();
			break;
		case PROPORCIONAL:
			runProporcional();
			break;
		default:
			break;

		}
	}

	private void runIgual() {
		try {
			// Opened in append mode, so each run adds a new header followed by its rows.
			BufferedWriter writer = new BufferedWriter(new FileWriter("resultado_igual_" + this.base + ".txt", true));
			writer.write("teste	kernel	Div	tp	fp	tn	fn	Acc	S	Sp	nSv	C	G\n");

			train = new svm_train();

			if (this.dividirBase)
				this.dividirIgual(base, this.numProblemas, 1);

			for (int num = 1; num <= this.numProblemas; num++) {
				System.out.println("Iter:" + num);
				// When w is non-null, its first two entries are passed as options ahead of the
				// training file name.
				if (this.w != null)
					train.parse_command_line(new String[] { w[0], w[1], base + "_treino_" + num });
				else
					train.parse_command_line(new String[] { base + "_treino_" + num });
				train.setKernel(this.kernel);
				train.read_problem();

				System.out.println("Grid: " + base + "  Run: " + num);
				// The grid search for split num uses that split's own test file.
				this.grid(train, base + "_teste_" + num);

				System.out.println("Treino/Teste: " + base + "  Run: " + num);
				this.treinar();

				svm_predict pre = new svm_predict(true);
				pre.run(new String[] { base + "_teste_" + num, base + "_treino_" + num + ".model", "R_" + base + "_" + num });

				// Sensitivity is tp/(tp+fn) and specificity is tn/(tn+fp); both are written as
				// percentages.
				double sens = pre.tp / (pre.tp + pre.fn);
				double espec = pre.tn / (pre.tn + pre.fp);
				writer.write(this.base + "\t" + this.kernel + "\t" + num + "\t" + pre.tp + "\t" + pre.fp + "\t" + pre.tn + "\t" + pre.fn + "\t" + pre.acc + "\t"
				        + sens * 100 + "\t" + espec * 100 + "\t" + this.nSv + "\t" + this.c + "\t" + this.g + "\n");
				writer.flush();

			}

			writer.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void runLeaveOneOut() {
		try {
			BufferedWriter writer = new BufferedWriter(new FileWriter("resultado_loout_" + this.base + ".txt", true));
			writer.write("teste	kernel	tp	fp	tn	fn	Acc	S	Sp	nSv	C	G\n");

			// Only the split returns the fold count. With dividirBase false it stays 0, and no
			// fold is trained.
			int folds = 0;

			if (this.dividirBase)
				folds = this.dividirLeaveOneOut(base);

			train = new svm_train();
			if (this.w != null)
				train.parse_command_line(new String[] { w[0], w[1], base });
			else
				train.parse_command_line(new String[] { base });
			train.setKernel(this.kernel);
			train.read_problem();

			System.out.println("Grid: " + base + "  Run: unico");
			// One grid search runs on the whole file, and its c and g are reused for every fold.
			this.grid(train);

			// Counts are summed across folds and rates are computed once from the totals. For
			// example, two folds with tp 1 and 0 and fn 0 and 1 give sensitivity 1/2, written as
			// 50.
			double tp = 0, tn = 0, fp = 0, fn = 0;

			for (int num = 1; num <= folds; num++) {
				System.out.print("\rIter:" + num);
				if (this.w != null)
					train.parse_command_line(new String[] { w[0], w[1], base + "_treino_" + num });
				else
					train.parse_command_line(new String[] { base + "_treino_" + num });
				train.setKernel(this.kernel);
				train.read_problem();

				this.treinar();

				svm_predict pre = new svm_predict(true);
				pre.run(new String[] { base + "_teste_" + num, base + "_treino_" + num + ".model", "R_" + base + "_" + num });

				tp += pre.tp;
				tn += pre.tn;
				fp += pre.fp;
				fn += pre.fn;

			}
			double sens = tp / (tp + fn);
			double espec = tn / (tn + fp);
			double acc = (tp + tn) / (tp + tn + fp + fn);
			writer.write(this.base + "\t" + this.kernel + "\t" + tp + "\t" + fp + "\t" + tn + "\t" + fn + "\t" + acc + "\t" + sens * 100 + "\t"
			        + espec * 100 + "\t" + this.nSv + "\t" + this.c + "\t" + this.g + "\n");
			writer.flush();
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void runPercentual() {
		try {
			BufferedWriter writer = new BufferedWriter(new FileWriter("resultado_perc_" + this.base + ".txt", true));
			writer.write("teste	kernel	perc	cross	tp	fp	tn	fn	Acc	S	Sp	nSv	C	G\n");

			train = new svm_train();
			// Each percentage gets its own set of numProblemas splits, with file names carrying
			// both perc and num.
			for (int perc = this.min_perc; perc <= this.max_perc; perc += this.inc_perc) {
				System.out.println("Perc:" + perc);
				if (this.dividirBase)
					this.dividirBasePerc(base, perc);

				for (int num = 1; num <= this.numProblemas; num++) {
					if (this.w != null)
						train.parse_command_line(new String[] { w[0], w[1], base + "_treino_" + perc + "_" + num });
					else
						train.parse_command_line(new String[] { base + "_treino_" + perc + "_" + num });

					train.setKernel(this.kernel);
					train.read_problem();

					System.out.println("Grid: " + base + "  Run: " + num);
					if (this.estimar_acuracia)
						this.grid(train);
					else
						this.gridSens(train);

					// This cross-validation repeats with the selected c and g. Its accuracy
					// becomes the cross column, separate from the grid score in the cross field.
					this.cross();
					double crossacc = train.cross_validation_accuracy;
					this.treinar();

					svm_predict pre = new svm_predict(true);
					pre.getLabel = true;
					pre.run(new String[] { base + "_teste_" + perc + "_" + num, base + "_treino_" + perc + "_" + num + ".model", "R_" + base + "_" + perc + "_" + num });

					double sens = pre.tp / (pre.tp + pre.fn);
					double espec = pre.tn / (pre.tn + pre.fp);
					writer.write(this.base + "_run_" + num + "\t" + this.kernel + "\t" + perc + "\t" + crossacc + "\t" + pre.tp + "\t" + pre.fp + "\t" + pre.tn
					        + "\t" + pre.fn + "\t" + pre.acc + "\t" + sens * 100 + "\t" + espec * 100 + "\t" + this.nSv + "\t" + this.c + "\t" + this.g + "\n");
					writer.flush();

				}

			}

			writer.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The file is loaded into memory first, because every fold rewrites all of its lines.
	 */
	private void dividirIgual(String base, int folds, int prop) throws IOException {
		ArrayList<String> arquivoSvmPos = new ArrayList<String>();
		ArrayList<String> arquivoSvmNeg = new ArrayList<String>();
		double qtdNeg = 0;
		double qtdPos = 0;

		BufferedReader leitor = new BufferedReader(new FileReader(base));
		String line;

		while ((line = leitor.readLine()) != null) {
			if (line.startsWith("-1")) {
				arquivoSvmNeg.add(line);
				qtdNeg++;
			}
			else {
				arquivoSvmPos.add(line);
				qtdPos++;
			}
		}
		leitor.close();
		// The number of positives per test fold is truncated. With 23 positives and 5 folds it is
		// 4, so fold i tests positives 4i to 4i+3, and positives 20 to 22 are always in training.
		int incPos = (int) (qtdPos / folds);

		for (int i = 0; i < folds; i++) {
			BufferedWriter treino = new BufferedWriter(new FileWriter(base + "_treino_" + (i + 1)));
			BufferedWriter teste = new BufferedWriter(new FileWriter(base + "_teste_" + (i + 1)));
			for (int j = 0; j < arquivoSvmPos.size(); j++) {
				if (j >= i * incPos && j < i * incPos + incPos)
					teste.write((arquivoSvmPos.get(j)) + "\n");

				else
					treino.write((arquivoSvmPos.get(j)) + "\n");

			}
			teste.flush();
			treino.flush();

			for (int j = 0; j < arquivoSvmNeg.size(); j++) {

				// The negative cut does not depend on i, so every fold gets the same negatives.
				// With incPos 4, folds 5 and prop 1, negatives 0 to 16 train and the rest test.
				if (j <= (incPos * (folds - 1)) * prop)
					treino.write((arquivoSvmNeg.get(j)) + "\n");
				else
					teste.write((arquivoSvmNeg.get(j)) + "\n");
			}
			teste.flush();
			treino.flush();

			teste.close();
			treino.close();
		}

	}

	/**
	 * Each pair rewrites every line, so n lines cost n squared line writes.
	 */
	private int dividirLeaveOneOut(String base) throws FileNotFoundException, IOException {

		ArrayList<String> arquivoSvm = new ArrayList<String>();

		BufferedReader leitor = new BufferedReader(new FileReader(base));
		String line;

		while ((line = leitor.readLine()) != null)
			arquivoSvm.add(line);
		leitor.close();

		// Every line is held out once, so 5 lines give 5 pairs and the returned count is 5. An
		// empty file writes nothing and returns 0.
		for (int i = 0; i < arquivoSvm.size(); i++) {
			BufferedWriter treino = new BufferedWriter(new FileWriter(base + "_treino_" + (i + 1)));
			BufferedWriter teste = new BufferedWriter(new FileWriter(base + "_teste_" + (i + 1)));
			for (int j = 0; j < arquivoSvm.size(); j++) {
				if (j == i)
					teste.write((arquivoSvm.get(j)) + "\n");
				else
					treino.write((arquivoSvm.get(j)) + "\n");

			}
			teste.flush();
			treino.flush();

			teste.close();
			treino.close();
		}
		return arquivoSvm.size();
	}

	private void dividirBasePerc(String base, int perc) throws IOException, InterruptedException {
		ArrayList<String> arquivoSvmPos = new ArrayList<String>();
		ArrayList<String> arquivoSvmNeg = new ArrayList<String>();
		BufferedReader leitor;
		float qtdPos = 0;
		float qtdNeg = 0;
		String line;

		// The file is reread for every problem because the previous round emptied both lists
		// through remove.
		for (int i = 0; i < this.numProblemas; i++) {
			leitor = new BufferedReader(new FileReader(base));
			while ((line = leitor.readLine()) != null)
				if (line.startsWith("-1"))
					arquivoSvmNeg.add(line);
				else
					arquivoSvmPos.add(line);
			leitor.close();

			qtdPos = arquivoSvmPos.size();
			qtdNeg = arquivoSvmNeg.size();

			BufferedWriter treino = new BufferedWriter(new FileWriter(base + "_treino_" + perc + "_" + (i + 1)));
			BufferedWriter teste = new BufferedWriter(new FileWriter(base + "_teste_" + perc + "_" + (i + 1)));

			// The count is truncated, so 23 positives at 50 percent put 11 in training and 12 in
			// test.
			int incPos = (int) (qtdPos * (((float) perc / 100)));
			int incNeg = (int) (qtdNeg * (((float) perc / 100)));

			// Lines are drawn at random without replacement, and the first incPos draws go to
			// training. Math.random is unseeded, so each problem and each run gets a different
			// split.
			while (arquivoSvmPos.size() > 0) {
				float indice = 0;
				indice = (float) (Math.random() * arquivoSvmPos.size());

				if (incPos > 0) {
					treino.write(arquivoSvmPos.remove((int) indice) + "\n");
					incPos--;
				}
				else
					teste.write(arquivoSvmPos.remove((int) indice) + "\n");

			}

			teste.flush();
			treino.flush();

			while (arquivoSvmNeg.size() > 0) {
				float indice = 0;
				indice = (float) (Math.random() * arquivoSvmNeg.size());
				if (incNeg > 0) {
					treino.write(arquivoSvmNeg.remove((int) indice) + "\n");
					incNeg--;
				}
				else
					teste.write(arquivoSvmNeg.remove((int) indice) + "\n");
			}

			teste.flush();
			treino.flush();

			teste.close();
			treino.close();
		}
	}

	/*
	 * Calcula auc para labels associados a uma predição. pos indica quantidade
	 * de objetos positivos neg indica a quantidade de objetos negativos
	 */
	private double calculaAuc(ArrayList<svm_label> labels, double pos, double neg) throws IOException {
		double auc = 0;

		// Sorts by invdecision in descending order. The comparator never returns 0, so tied labels
		// end up in no fixed order.
		Collections.sort(labels, new Comparator<svm_label>() {
			@Override
			public int compare(svm_label a1, svm_label a2) {
				if (a1.invdecision >= a2.invdecision)
					return -1;
				return 1;
			}
		});

		double[][] taxas = new double[labels.size()][2];

		double tp, fp, fn, tn;
		tp = fp = fn = tn = 0;
		// Counters accumulate along the sorted order. Point i uses the counts after i+1 labels. A
		// label of 0 changes no counter.
		for (int i = 0; i < labels.size(); i++) {
			if (labels.get(i).label > 0) {
				if (labels.get(i).decision > 0)
					tp++;
				else
					fn++;
			}
			else if (labels.get(i).label < 0) {
				if (labels.get(i).decision < 0)
					tn++;
				else
					fp++;
			}

			taxas[i][0] = (fp + fn) / (neg);
			taxas[i][1] = (tp + tn) / (pos);

		}

		// Area is a sum of rectangles: each time x changes, the width of the change is multiplied
		// by the current y. For example, points (0.5, 0.4) and (1.0, 0.8) give 0.5*0.4 + 0.5*0.8 =
		// 0.6.
		double prev_fp = 0;
		for (int i = 0; i < labels.size(); i++) {
			if (taxas[i][0] != prev_fp) {
				auc += (taxas[i][0] - prev_fp) * (taxas[i][1]);
				prev_fp = taxas[i][0];
			}
		}

		return auc;

	}

	private void runProporcional() {
		try {
			BufferedWriter writer = new BufferedWriter(new FileWriter("resultado_proporcional_" + this.base + ".txt", true));
			writer.write("teste	kernel	Div	tp	fp	tn	fn	Acc	S	Sp	nSv	C	G\n");

			train = new svm_train();

			// numProblemas becomes the number of combinations written. Without a split, it keeps
			// its previous value.
			if (this.dividirBase)
				this.numProblemas = (this.dividirProporcaoComb(base, this.numDivisaoInformado));

			// With numDivisaoInformado set, the loop runs only that one split, matching the single
			// pair that dividirProporcaoComb wrote.
			for (int num = (this.numDivisaoInformado != null) ? this.numDivisaoInformado : 1; num <= ((this.numDivisaoInformado != null) ? this.numDivisaoInformado
			        : this.numProblemas); num++) {
				System.out.println("Iter:" + num);
				if (this.w != null)
					train.parse_command_line(new String[] { w[0], w[1], base + "_treino_" + num });
				else
					train.parse_command_line(new String[] { base + "_treino_" + num });
				train.setKernel(this.kernel);
				train.read_problem();

				System.out.println("Grid: " + base + "  Run: " + num);
				this.grid(train, base + "_teste_" + num);

				System.out.println("Treino/Teste: " + base + "  Run: " + num);
				this.treinar();

				svm_predict pre = new svm_predict(true);
				pre.run(new String[] { base + "_teste_" + num, base + "_treino_" + num + ".model", "R_" + base + "_" + num });

				double sens = pre.tp / (pre.tp + pre.fn);
				double espec = pre.tn / (pre.tn + pre.fp);
				writer.write(this.base + "\t" + this.kernel + "\t" + num + "\t" + pre.tp + "\t" + pre.fp + "\t" + pre.tn + "\t" + pre.fn + "\t" + pre.acc + "\t"
				        + sens * 100 + "\t" + espec * 100 + "\t" + this.nSv + "\t" + this.c + "\t" + this.g + "\n");
				writer.flush();

			}

			writer.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Builds one train/test pair for every combination of a positive window start p and a negative
	 * window start n. Training gets tamanhoPos consecutive positives from p and tamanhoNeg
	 * consecutive negatives from n, and all other lines go to test. Returns the number of
	 * combinations.
	 */
	private int dividirProporcaoComb(String base, Integer posicaoInformada) throws IOException {
		ArrayList<String> arquivoSvmPos = new ArrayList<String>();
		ArrayList<String> arquivoSvmNeg = new ArrayList<String>();
		double qtdNeg = 0;
		double qtdPos = 0;

		BufferedReader leitor = new BufferedReader(new FileReader(base));
		String line;

		while ((line = leitor.readLine()) != null) {
			if (line.startsWith("-1")) {
				arquivoSvmNeg.add(line);
				qtdNeg++;
			}
			else {
				arquivoSvmPos.add(line);
				qtdPos++;
			}
		}
		leitor.close();

		// With 10 positives, 12 negatives, numPercentual 0.5 and numProporcao 1, both windows hold
		// 5 lines. p then takes 0..4 and n takes 0..6, giving 35 combinations, and the method
		// returns 35.
		float tamanhoPos = (float) (qtdPos * this.numPercentual);
		float tamanhoNeg = tamanhoPos * this.numProporcao;
		// If the negative window would not fit, it shrinks to numPercentual of the negatives, and
		// then to qtdNeg-1. For example, 10 positives, 8 negatives, 0.5 and numProporcao 2 give a
		// window of 10, which shrinks to 4.
		if (tamanhoNeg >= qtdNeg) {
			tamanhoNeg = (float) qtdNeg * this.numPercentual;

			if (tamanhoNeg >= qtdNeg) {
				tamanhoNeg = (float) qtdNeg - 1;
			}
		}

		int i = 0;
		// The bounds compare against float window sizes, so a window of 5 over 10 positives lets p
		// run from 0 to 4.
		for (int p = 0; p < (int) qtdPos - tamanhoPos; p++) {
			for (int n = 0; n < (int) qtdNeg - tamanhoNeg; n++) {
				// i advances for every combination, written or skipped, so combination numbers are
				// the same whether one pair or all pairs are produced.
				if (posicaoInformada == null || (i + 1) == posicaoInformada) {
					BufferedWriter treino = new BufferedWriter(new FileWriter(base + "_treino_" + (i + 1)));
					BufferedWriter teste = new BufferedWriter(new FileWriter(base + "_teste_" + (i + 1)));
					int j;
					for (j = p; j < p + tamanhoPos; j++) {
						treino.write(arquivoSvmPos.get(j) + "\n");
					}
					for (j = 0; j < p; j++) {
						teste.write((arquivoSvmPos.get(j)) + "\n");
					}
					// Windows can be fractional. A positive window of 4.5 from p 0 trains indices
					// 0 to 4, and the test part starts at ceil(4.5) = 5, so no line lands in both
					// files.
					for (j = (int) Math.ceil(p + tamanhoPos); j < qtdPos; j++) {
						teste.write((arquivoSvmPos.get(j)) + "\n");
					}

					for (j = n; j < n + tamanhoNeg; j++) {
						treino.write(arquivoSvmNeg.get(j) + "\n");
					}
					for (j = 0; j < n; j++) {
						teste.write((arquivoSvmNeg.get(j)) + "\n");
					}
					for (j = (int) Math.ceil(n + tamanhoNeg); j < qtdNeg; j++) {
						teste.write((arquivoSvmNeg.get(j)) + "\n");
					}
					teste.flush();
					treino.flush();

					teste.close();
					treino.close();
					i++;
				}
				else {
					i++;
				}
			}
		}
		return i;
	}

	/**
	 * Computes a chi-square statistic for the 2x2 table of prediction against class. Observed
	 * cells are ordered tp, fn, fp, tn, and each expected cell is the product of its row and
	 * column totals divided by the grand total.
	 */
	private double quisquare(double tp, double tn, double fp, double fn) {
		double[] o = { tp, fn, fp, tn };
		double total = tp + tn + fn + fp;
		double totP = tp + fp;
		double totN = fn + tn;
		double totC1 = tp + fn;
		double totC2 = tn + fp;

		// For example, tp 10, tn 10 and no errors give every expected cell 5, and the sum is
		// 4*25/5 = 20. If all counts are zero, the divisions produce NaN.
		double[] e = { (totP * totC1) / total, (totN * totC1) / total, (totP * totC2) / total, (totN * totC2) / total };

		double qui = 0;

		// Prints each observed cell next to its expected value before the sum is computed.
		for (int i = 0; i < o.length; i++) {
			System.out.println(o[i] + " " + e[i]);

		}

		for (int i = 0; i < o.length; i++) {

			qui += (((o[i] - e[i]) * (o[i] - e[i])) / e[i]);
		}

		return qui;
	}
}
