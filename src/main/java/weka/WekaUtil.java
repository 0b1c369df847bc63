/*
 * Loads and saves Weka Instances as SVMLight or ARFF files and reduces their attributes with CFS
 * subset evaluation. geraSvmSelect chains the steps: it reads an SVMLight file, keeps the
 * attributes chosen by a BestFirst search, and writes the result to the same path with
 * _fs.svmlight appended.
 */
package weka;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import weka.attributeSelection.ASSearch;
import weka.attributeSelection.AttributeSelection;
import weka.attributeSelection.BestFirst;
import weka.attributeSelection.CfsSubsetEval;
import weka.attributeSelection.GreedyStepwise;
import weka.core.Instances;
import weka.core.converters.ArffLoader;
import weka.core.converters.ArffSaver;
import weka.core.converters.SVMLightLoader;
import weka.core.converters.SVMLightSaver;

public abstract class WekaUtil {
	
	/**
	 * These values are the case labels that attributeSelection switches on.
	 */
	public static final int BestFirst = 1;
	public static final int GreedyStepwise = 4;
	
	public static int NAIVEBAYES = 1;
	public static int RANDOMFOREST = 2;
	public static int ADABOOST = 3;
	
	/**
	 * The names follow the order of the constants 1 to 3 above.
	 */
	private static String[] classificadores = new String[]{"NAIVEBAYES","RANDOMFOREST","ADABOOST"};

	public static void geraSvmSelect(String base) throws IOException, Exception{
		
		Instances inst = getBaseSVM(base);
		inst = attributeSelection(inst,BestFirst);
		saveBaseSVM(inst, base+"_fs");

	}
		
	public static Instances getBaseSVM(String file) throws IOException {
		File arquivo = new File(file);
		SVMLightLoader loader = new SVMLightLoader();
		loader.setSource(arquivo);
		return loader.getDataSet();
	}
	
	public static Instances getBaseARFF(String file) throws IOException {
		File arquivo = new File(file);
		ArffLoader loader = new ArffLoader();
		loader.setSource(arquivo);
		return loader.getDataSet();
	}
	
	
	public static void saveBaseSVM(Instances instances,String destino) throws IOException {
		SVMLightSaver saver = new SVMLightSaver();
		// The extension is always appended, so destino should not already end with .svmlight.
		saver.setDestination(new FileOutputStream(new File(destino+".svmlight")));
		saver.setInstances(instances);
		saver.writeBatch();
	}

	public static void saveBaseARFF(Instances instances,String destino) throws IOException {
		ArffSaver saver = new ArffSaver();
		saver.setDestination(new FileOutputStream(new File(destino+".arff")));
		saver.setInstances(instances);
		saver.writeBatch();
	}
	
	/**
	 * searchType must be BestFirst or GreedyStepwise. Any other value leaves
	 * search null.
	 */
	public static Instances attributeSelection(Instances instances,int searchType) throws Exception {
		// CfsSubsetEval scores attribute subsets by correlation with the class, penalising
		// correlation between the attributes themselves.
		AttributeSelection seletor = new AttributeSelection();
		CfsSubsetEval eval = new CfsSubsetEval(); // Tipo de Avaliador
		seletor.setEvaluator(eval);
		
		// Inicializa a variavel search
		Object search = null;

		// Atribui a instancia do atributo search como BestFirst ou GreedyStepwise
		switch (searchType) {
		case BestFirst:
			search = new BestFirst();
			((BestFirst)search).setLookupCacheSize(1);
			((BestFirst)search).setSearchTermination(5);
			break;
		case GreedyStepwise:
			search = new GreedyStepwise();
			break;
		}
		
		// Seta o search ao atributo seletor
		seletor.setSearch((ASSearch) search);
		seletor.SelectAttributes(instances); // Seleciona os atributos
		// Returns new Instances that hold only the selected attributes plus the class attribute.
		return  seletor.reduceDimensionality(instances);
	}
		
	
	
}
