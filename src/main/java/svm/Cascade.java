/*
 * Runs a cascade of SVM stages, one per data file in the order adicionarBase added them. For each
 * split number, run cuts every file into training and test files, tunes C and gamma by grid
 * search, trains, predicts the test file and scores the labels. Later stages can only turn the
 * first stage's positive decisions negative, so each row of resultado_cascade.txt scores the
 * cascade up to that stage. grid must set c and g before treinar reads them.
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

public class Cascade implements Cascata {
    ArrayList<Base> bases;
    private int numProblemas=3;
    /**
     * Negative training lines per positive training line, before the cap in the split methods.
     */
    public int numProporcao=2;
    /**
     * Share of positives put in each training file, and the fallback share of negatives.
     */
    public float numPercentual=0.80f;
    /**
     * Taken from the last non-null value given to adicionarBase; when set, only that split is run.
     */
    private Integer numDivisaoInformado=null;
    private svm_train train;
    private int nSv;
    private double c;
    private double g;
    private double d;
    private double cross;
    /**
     * Labels of the current split's first stage, changed in place by later stages.
     */
    private ArrayList<svm_label> resultado;

    public Cascade() {
        bases= new ArrayList<>();
    }
    public void adicionarBase(String nome, int kernel, String[]w, Integer numInformado){
        bases.add(new Base(nome, kernel, w, numInformado));
        if(numInformado!=null)numDivisaoInformado=numInformado;
    }
    public void run(){
        try {
            if(this.numDivisaoInformado==null){
                this.numProblemas=descobrirNumProblemas(bases.get(0).arquivo);
            }
            BufferedWriter writer= new BufferedWriter(new FileWriter("resultado_cascade.txt",true));
            writer.write("teste\tnum\tetapa\tkernel\ttp\tfp\ttn\tfn\tAcc\tS\tSp\tnSv\tC\tG\n");
            for (int num =(numDivisaoInformado!=null)?numDivisaoInformado:1; num<=((numDivisaoInformado!=null)?numDivisaoInformado:numProblemas); num++) {
                int etapa=1;
                resultado=null;
                for(Base b: bases){
                    String base = b.arquivo;
                    String[]w= b.w;
                    int kernel=b.kernel;
                    train=new svm_train();
                    // The train and test files for this base are written again on every pass; with
                    // numDivisaoInformado null, every split is written each time.
                    dividirProporcaoComb(base, numDivisaoInformado);
                    System.out.println("Iter:"+num);
                    if(w!=null){
                        // The two entries of w go before the training file name as extra
                        // command-line options.
                        train.parse_command_line(new String[]{w[0],w[1],base+"_treino_"+num});
                    }else{
                        train.parse_command_line(new String[]{base+"_treino_"+num});
                    }    
                    train.setKernel(kernel);
                    train.read_problem();
                    System.out.println("Grid: "+base+"  Run: "+num);
                    grid(train, base+"_teste_"+num);
                    System.out.println("Treino/Teste: "+base+"  Run: "+num);
                    treinar();
                    svm_predict pre = new svm_predict(true);
                    pre.run(new String[] {base+"_teste_"+num, base+"_treino_"+num+".model", "R_"+base+"_"+etapa+"_"+num});
                    processaResultado(etapa, num,pre.labels, writer );
                    etapa++;
                }
            }writer.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Trains on the current split with the c and g chosen by grid and keeps the support-vector
     * count for the result row.
     */
    private void treinar() throws IOException {
        train.setC(c);
        train.setG(g);
        train.run();
        nSv=train.getnSV();
    }
    /**
     * Runs the search on the calling thread with 10-fold cross-validation and keeps the pair with
     * the highest test-file sensitivity; noCross then lets treinar build one model.
     */
    private void grid(svm_train train, String testFile) throws InterruptedException{
        int fold=10;   
        train.setCross(fold);
        Grid grid= new Grid(train, testFile);
        grid.run();
        // Values come back as powers of two: exponents 4 and -6 give c=16 and g=0.015625.
        double res[]=grid.obterMelhorResultado(Grid.porSensibilidade);
        c=res[0];
        g=res[1];
        cross=res[2];
        train.noCross();
    }

    /**
     * Counts outcomes by the signs of label and decision, so a decision of exactly zero falls in
     * no count. A class with no samples makes its rate 0/0, written as NaN.
     */
    private void processaResultado(int etapa, int num, ArrayList<svm_label> previa, BufferedWriter writer) throws IOException {
        float fn=0;
        float fp=0;
        float tn=0;
        float tp=0;
        float sens=0, espec=0, acc=0;
        // resultado is reset for each num, so the first stage's list is kept for every later stage
        // of that num. previa must have the same sample order and at least as many entries.
        if(resultado==null){
            resultado=previa;
            for(svm_label l: resultado){
                if(l.label>0 && l.decision>0)tp++;
                if(l.label>0 && l.decision<0)fn++;
                if(l.label<0 && l.decision<0)tn++;
                if(l.label<0 && l.decision>0)fp++;
            }
            sens=tp/(tp+fn);
            espec=tn/(tn+fp);
            acc=(tp+tn)/((fp+fn)+(tp+tn));
        }else{
            for(int i=0; i < resultado.size(); i++){
                // Only a still-positive decision is replaced, so a sample rejected by any stage
                // stays negative: stage-one decisions 1, -1 followed by stage-two decisions -1, 1
                // leave -1, -1.
                if(resultado.get(i).decision>0 && previa.get(i).decision != resultado.get(i).decision ){
                   resultado.get(i).decision=previa.get(i).decision;
                }
                if(resultado.get(i).label>0 && resultado.get(i).decision>0)tp++;
                if(resultado.get(i).label>0 && resultado.get(i).decision<0)fn++;
                if(resultado.get(i).label<0 && resultado.get(i).decision<0)tn++;
                if(resultado.get(i).label<0 && resultado.get(i).decision>0)fp++;
            }
            sens=tp/(tp+fn);
            espec=tn/(tn+fp);
            acc=(tp+tn)/((fp+fn)+(tp+tn));
            
        }
        writer.write(bases.get(etapa-1).arquivo+"\t"+num+"\t"+etapa+"\t"+bases.get(etapa-1).kernel+"\t"+tp+"\t"+fp+"\t"+tn+"\t"+fn+"\t"+acc+"\t"+sens*100+"\t"+espec*100+"\t"+nSv+"\t"+this.c+"\t"+this.g+"\n");
        writer.flush();
    }

    /**
     * Lines starting with -1 count as negatives and all others as positives; the sizes follow the
     * same rules as dividirProporcaoComb.
     */
    private int descobrirNumProblemas(String base) throws FileNotFoundException, IOException {
        ArrayList<String> arquivoSvmPos, arquivoSvmNeg;
        arquivoSvmPos= new ArrayList<>();
        arquivoSvmNeg= new ArrayList<>();
        float qtdNeg=0, qtdPos=0;
        BufferedReader leitor= new BufferedReader(new FileReader(base));
        String line;
        while((line=leitor.readLine())!=null){
            if(line.startsWith("-1")){ arquivoSvmNeg.add(line); qtdNeg++;}
            else {arquivoSvmPos.add(line); qtdPos++;}
        }
        leitor.close();
        
        float tamanhoPos= qtdPos*numPercentual;
        float tamanhoNeg= tamanhoPos*numProporcao;
        // When the proportional negative size would leave no negatives to test, a share of the
        // negatives is used; the second check applies only if numPercentual is 1 or more or there
        // are no negatives.
        if(tamanhoNeg>=qtdNeg){
            tamanhoNeg=qtdNeg*numPercentual;
            if(tamanhoNeg>=qtdNeg)tamanhoNeg=qtdNeg-1;
        }
        // The count of window positions that dividirProporcaoComb writes. For example, 10 positives
        // and 50 negatives give sizes 8 and 16, so 2*34=68. With 12 negatives, 16>=12 sets the
        // size to 9.6, giving 2*3=6.
        return ((int)Math.ceil(qtdPos - tamanhoPos))*((int)Math.ceil(qtdNeg - tamanhoNeg));
    }
    
    /**
     * Every pair of window starts p and n gives one split: positives from p and negatives from n
     * train, all other lines test. Splits are numbered p-major from 1, so with 34 negative starts,
     * p=1, n=0 is split 35; a non-null posicaoInformada writes only that split.
     */
    private int dividirProporcaoComb(String base, Integer posicaoInformada) throws IOException {
         ArrayList<String> arquivoSvmPos, arquivoSvmNeg;
        arquivoSvmPos= new ArrayList<>();
        arquivoSvmNeg= new ArrayList<>();
        double qtdNeg=0, qtdPos=0;
        BufferedReader leitor= new BufferedReader(new FileReader(base));
        String line;
        while((line=leitor.readLine())!=null){
            if(line.startsWith("-1")){ arquivoSvmNeg.add(line); qtdNeg++;}
            else {arquivoSvmPos.add(line); qtdPos++;}
        }
        leitor.close();
        float tamanhoPos, tamanhoNeg;
        tamanhoPos= (float)(qtdPos*numPercentual);
        tamanhoNeg= tamanhoPos*numProporcao;
        if(tamanhoNeg>=qtdNeg){
            tamanhoNeg=((float)qtdNeg)*numPercentual;
            if(tamanhoNeg>=qtdNeg)tamanhoNeg=((float)qtdNeg)-1;
        }
        int i=0;
        int n,p,j;
        BufferedWriter treino, teste;
        // The cast covers qtdPos alone, so p runs while p < qtdPos - tamanhoPos.
        for( p =0; p< (int)qtdPos-tamanhoPos; p++){/*Para cada posicao possivel Positiva - size*/
            for( n =0; n< (int)qtdNeg-tamanhoNeg; n++){/*Para cada posicao possivel Negativa - size*/
                if(posicaoInformada!=null && (i+1)!=posicaoInformada){i++;continue;}
                treino=new BufferedWriter(new FileWriter(base+"_treino_"+(i+1)));
                teste=new BufferedWriter(new FileWriter(base+"_teste_"+(i+1)));
                for(j=p; j<p+tamanhoPos;j++){treino.write(arquivoSvmPos.get(j)+"\n");}
                for(j=0; j<p;j++){teste.write(arquivoSvmPos.get(j)+"\n");}
                for(j=(int)Math.ceil(p+tamanhoPos); j<qtdPos;j++){teste.write(arquivoSvmPos.get(j)+"\n");}
                // Training takes ceil(size) lines and the test range starts at that same ceil
                // bound, so every line lands in one file: with tamanhoNeg 9.6 and n=2, negatives 2
                // to 11 train and 12 onward test.
                for(j=n; j<n+tamanhoNeg;j++){treino.write(arquivoSvmNeg.get(j)+"\n");}
                for(j=0; j<n;j++){teste.write(arquivoSvmNeg.get(j)+"\n");}
                for(j=(int)Math.ceil(n+tamanhoNeg);j<qtdNeg;j++){teste.write(arquivoSvmNeg.get(j)+"\n");}
                teste.flush();
                treino.flush();
                teste.close();
                treino.close();
                i++;
            }
        }return (i-1);
    }
    
}
