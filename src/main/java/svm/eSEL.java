/*
 * Runs a cascade of libsvm classifiers over repeated positive/negative splits of labelled example
 * files and appends per-stage confusion counts to resultado_eSel.txt. adicionarBase queues the
 * stages in order, then run regenerates each base's split files through dividirProporcaoComb and
 * tunes C and gamma with grid before treinar fits the model. It then predicts on the matching test
 * file and folds the labels into processaResultado. The resultado, c, g and nSv fields carry state
 * between these calls, so grid must run before treinar, and the first stage of a split must run
 * before the later ones.
 */
package svm;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import libsvm.svm_label;
import libsvm.svm_predict;
import libsvm.svm_train;

/**
 * Efficiet Selectin of Examples using SVM
 *
 */
public class eSEL implements Cascata {
	
	/**
	 * Cascade stages in the order they were added; the stage number written to the results file is
	 * its position here plus one.
	 */
	ArrayList<Base> bases = new ArrayList<Base>();
	private int numProblemas = 3;
	/**
	 * Training takes this many negatives per training positive, unless fewer negatives exist.
	 */
	public int numProporcao = 2; //Numero da proporção positiva/Negativa PN = (Numero*PP)
	/**
	 * Fraction of the positives placed in each training file.
	 */
	public float numPercentual = 0.80f; 
	private Integer numDivisaoInformado = null;
	
	private svm_train train;
	private int nSv;
	private double c;
	private double g;
	private double d;
	private double cross;
	/**
	 * Combined cascade decisions for the current split; run resets it to null before the first
	 * stage.
	 */
	private ArrayList<svm_label> resultado;
	
	public void adicionarBase(String nome, int kernel, String[] w, Integer numInformado) {
		bases.add(new Base(nome, kernel, w, numInformado));
		// The last non-null number given wins, and run then handles only that one split.
		if (numInformado != null) numDivisaoInformado = numInformado;
	}
	
	public void run(){
		try {
			if( this.numDivisaoInformado == null){
			// The first base alone sets how many splits are looped over for every base.
			this.numProblemas = descobrirNumProblemas(bases.get(0).arquivo);
			}
			// Opened in append mode, so each run adds another header and its rows after earlier
			// output.
			BufferedWriter writer = new BufferedWriter(new FileWriter("resultado_eSel.txt",true));
			writer.write("teste\tnum\tetapa\tkernel\ttp\tfp\ttn\tfn\tAcc\tS\tSp\tnSv\tC\tG\n");
			for(int num = (this.numDivisaoInformado != null)?this.numDivisaoInformado:1; num <= ((this.numDivisaoInformado != null) ? this.numDivisaoInformado : this.numProblemas); num++){
				int etapa = 1;
				resultado = null;
				for (Base b : bases) {
					String base = b.arquivo;
					String[] w = b.w;
					int kernel = b.kernel;
					train = new svm_train();
					// Regenerates the split files for this base before training. When
					// numDivisaoInformado is set, only that split index is written.
					this.dividirProporcaoComb(base,this.numDivisaoInformado);
					System.out.println("Iter:"+num);
					if(w !=null)
						train.parse_command_line( new String[]{w[0],w[1],base+"_treino_"+num});
					else
						train.parse_command_line( new String[]{base+"_treino_"+num});
					train.setKernel(kernel);
					train.read_problem();
					System.out.println("Grid: "+base+"  Run: "+num);
					grid(train, base+"_teste_"+num);
					System.out.println("Treino/Teste: "+base+"  Run: "+num);
					treinar();
					svm_predict pre = new svm_predict(true);
					// Arguments are the test file, the model that training wrote beside the
					// training file, and the per-stage prediction output.
					pre.run(new String[]{base+"_teste_"+num, base+"_treino_"+num+".model","R_"+base+"_"+etapa+"_"+num});
					processaResultado(etapa, num, pre.labels, writer);
					etapa++;
				}
			}
			writer.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void treinar() throws IOException {
		train.setC(c);
		train.setG(g);
		train.run();
		nSv = train.getnSV();
	}

	

	/**
	 * Uses 10-fold cross-validation to search C and gamma, keeping the best result under
	 * Grid.porSensibilidadeeFP. noCross then switches cross-validation off so the later train.run
	 * fits a single model.
	 */
	private void grid(svm_train train, String testFile) throws InterruptedException {
		int fold = 10;
		train.setCross(fold);
		Grid grid = new Grid(train, testFile);
		grid.run();
		double[] res = grid.obterMelhorResultado(Grid.porSensibilidadeeFP);
		this.c = res[0];
		this.g = res[1];
		this.cross = res[2];
		train.noCross();
	}

	private void processaResultado(int etapa,int num,ArrayList<svm_label> previa, BufferedWriter writer) throws IOException {
		float fn = 0f;
		float fp = 0f;
		float tn = 0f;
		float tp = 0f;
		float sens = 0f;
		float espec = 0f;
		float acc = 0f;
		if(resultado == null){
			// Keeps the first stage's list itself, not a copy, for the later stages of this num.
			resultado = previa;//RESULTADO é a propria previa
			// A label or decision of exactly zero falls into none of the four counts.
			for (svm_label l : resultado) {
				if(l.label > 0 && l.decision > 0 )
					tp ++;
				if(l.label > 0 && l.decision < 0 )
					fn ++;
				if(l.label < 0 && l.decision < 0 )
					tn ++;
				if(l.label < 0 && l.decision > 0 )
					fp ++;
			}
			// With no positives in the list, tp+fn is 0 and float division gives NaN rather than
			// throwing.
			sens = tp/(tp+fn);
			espec = tn/(tn+fp);
			acc = (tp+tn)/(fp+fn+tp+tn);
		}else {
			
				// Index i must refer to the same example in both lists. Only examples still
				// positive are re-decided, so a negative from an earlier stage stays negative.
				// Example: a decision of +0.4 replaced by -0.2 becomes a false negative if its
				// label is positive.
				for (int i = 0; i < resultado.size(); i++) {
					if (resultado.get(i).decision > 0 && previa.get(i).decision != resultado.get(i).decision) {
						resultado.get(i).decision = previa.get(i).decision;
					}
					if (resultado.get(i).label > 0 && resultado.get(i).decision > 0) {
						tp++;
					}
					if (resultado.get(i).label > 0 && resultado.get(i).decision < 0) {
						fn++;
					}
					if (resultado.get(i).label < 0 && resultado.get(i).decision < 0) {
						tn++;
					}
					if (resultado.get(i).label < 0 && resultado.get(i).decision > 0) {
						fp++;
					}
				}
				sens = tp / (tp + fn);
				espec = tn / (tn + fp);
				acc = (tp + tn) / (fp + fn + tp + tn);
		}
			
			// etapa counts up from 1 once per base, so etapa-1 picks the base that produced this
			// stage.
			writer.write(bases.get(etapa-1).arquivo+"\t"+num+"\t"+etapa+"\t"+bases.get(etapa-1).kernel+"\t"+tp+"\t"+fp+"\t"+tn+"\t"+fn+"\t"+acc+"\t"+sens*100+"\t"+espec*100+"\t"+nSv+"\t"+c+"\t"+g+"\n");
			writer.flush();
	}

	/**
	 * A line starting with "-1" is negative; every other line is positive. Returns the number of
	 * splits dividirProporcaoComb writes. Example: 10 positives and 30 negatives give tamanhoPos
	 * 8 and tamanhoNeg 16, returning 2*14 = 28.
	 */
	private int descobrirNumProblemas(String base) throws FileNotFoundException, IOException {
		ArrayList<String> arquivoSvmPos = new ArrayList<String>();
		ArrayList<String> arquivoSvmNeg = new ArrayList<String>();
		float qtdNeg = 0;
		float qtdPos = 0;
		String line;
		BufferedReader leitor = new BufferedReader(new FileReader(base));
		// Classifica em negativos e positivos
		while ((line = leitor.readLine()) != null) {
			if (line.startsWith("-1")) {
				arquivoSvmNeg.add(line);
				qtdNeg += 1;
			} else {
				arquivoSvmPos.add(line);
				qtdPos += 1;
			}
		}
		leitor.close();
		
		//Proporção da Divisão
		float tamanhoPos = (qtdPos*numPercentual);//numProporcao devo controlar o tamanho dos treinamentos 
		float tamanhoNeg = tamanhoPos*numProporcao;
		// When the ratio asks for more negatives than exist, the percentage is applied to the
		// negatives instead. Example: 10 positives and 12 negatives give 16, which is at least 12,
		// so tamanhoNeg becomes 9.6.
		if(tamanhoNeg >= qtdNeg){
			tamanhoNeg = (qtdNeg*numPercentual);//numProporcao devo controlar o tamanho dos treinamentos
			// With numPercentual at least 1, training is cut to qtdNeg-1 so that at least one
			// negative stays for testing.
			if(tamanhoNeg >= qtdNeg){
				tamanhoNeg = qtdNeg -1;
			}
		}
		return ((int) Math.ceil(qtdPos - tamanhoPos)) * ((int) Math.ceil(qtdNeg - tamanhoNeg));
	}
	
	private int dividirProporcaoComb(String base,Integer posicaoInformada) throws IOException {
		ArrayList<String> arquivoSvmPos = new ArrayList<String>();
		ArrayList<String> arquivoSvmNeg = new ArrayList<String>();
		double qtdNeg = 0;
		double qtdPos = 0;
		String line;
		BufferedReader leitor = new BufferedReader(new FileReader(base));
		// Classifica em negativos e positivos
		while ((line = leitor.readLine()) != null) {
			if (line.startsWith("-1")) {
				arquivoSvmNeg.add(line);
				qtdNeg += 1;
			} else {
				arquivoSvmPos.add(line);
				qtdPos += 1;
			}
		}
		leitor.close();
		
		//Proporção da Divisão
		float tamanhoPos = (float)(qtdPos*numPercentual);//numProporcao devo controlar o tamanho dos treinamentos 
		float tamanhoNeg = tamanhoPos*numProporcao;
		if(tamanhoNeg >= qtdNeg){
			tamanhoNeg = ((float)qtdNeg*numPercentual);//numProporcao devo controlar o tamanho dos treinamentos
			if(tamanhoNeg >= qtdNeg){
				tamanhoNeg =((float)qtdNeg -1);
			}
		}
		//Divisão das bases
		int i = 0;
		// The cast applies to qtdPos only, and the comparison is done in float. Example: 7
		// positives give tamanhoPos 5.6 and p < 1.4, so two windows, p = 0 and p = 1.
		for (int p = 0; p < (int) qtdPos - tamanhoPos; p++) {
				for (int n = 0; n < (int) qtdNeg - tamanhoNeg; n++) {
					// Splits are numbered from 1 in p-major order. A null position writes every
					// pair; otherwise only the matching pair is written, but i still counts
					// through all of them.
					if(posicaoInformada == null || i+1 == posicaoInformada){
						BufferedWriter treino = new BufferedWriter(new FileWriter(base + "_treino_" + (i + 1)));
						BufferedWriter teste = new BufferedWriter(new FileWriter(base + "_teste_" + (i + 1)));
						int j;
						// Training takes a window of tamanhoPos lines starting at p, and the test
						// file gets every positive line outside it. Example: p=0 and 5.6 train on
						// rows 0 to 5, then test starts at ceil(5.6)=6.
						for (j = p; j < p+tamanhoPos; j++) {
							treino.write(arquivoSvmPos.get(j) + "\n");
						}
						for (j = 0; j < p; j++) {
							teste.write(arquivoSvmPos.get(j) + "\n");
						}
						for (j = (int)Math.ceil(p + tamanhoPos); j < qtdPos; j++) {
							teste.write(arquivoSvmPos.get(j) + "\n");
						}
						for (j = n; j < n + tamanhoNeg; j++) {
							treino.write(arquivoSvmNeg.get(j) + "\n");
						}
						for (j = 0; j < n; j++) {
							teste.write(arquivoSvmNeg.get(j) + "\n");
						}
						for (j = (int)Math.ceil(n + tamanhoNeg); j < qtdNeg; j++) {
							teste.write(arquivoSvmNeg.get(j) + "\n");
						}
						teste.flush();
						treino.flush();
						teste.close();
						treino.close();
					}
					i++;
				}
		}
		
		// Returns the last zero-based split index, one less than the number of split pairs.
		return i-1;
	}
}
