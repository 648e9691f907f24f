/*
 * Fills the shared ValueLanguage labels with Portuguese text. Because the fields are static,
 * building an instance overrides the text of any language constructed before it.
 */
package com.garnera.j2me.midlets.ValueCalc;

public class ValuePortuguese extends ValueLanguage 
{
	ValuePortuguese()
	{
	    TITLE_1 = "iFinança";
	    // Three entries in the same order as the other languages, replacing the array allocated in
	    // ValueLanguage.
	    CHOICES = new String[]{"Juros compostos", "Cálc do empréstimo", "Valor LA / F"};
	    INPUT_ERROR = "ERRO DE ENTRADA";
	    ERROR = "O resultado é grande demais para caber no campo !";
	    RATE_ERROR = "O pagamento não pode ser zero !";
	    COMMAND_EXIT = "SAIR";
	    COMMAND_SELECT = "SELEC.";
	    COMMAND_BACK = "VOLTAR";
	    COMMAND_CALC = "CALC";
	    COMMAND_SPACE = "";
	    ANNUAL_RATE = "Taxa anual%:";
	    MONTHS =  "Meses:";
	    SI_AMOUNT = "Valor:";
	    SI_DAYS = "Dias:";
	    SI_CALCULATE = "Calcular";
	    SI_INTERESTS = "Juros";
	    LC_LOAN = "Emprést.:";
	    LC_PAYMENT = "Pagam.:";	    
	    LC_RESULT = "";
	    // Same four-entry order as the other language classes, so indexes line up across
	    // languages.
	    LC_CHOICES= new String[]{"Empréstimo", "Pagamento", "Meses", "Taxa"};
	    NPF_NPV = "VL Atual:";
	    NPF_FV = "V Futuro:";
	    NPF_RESULT = "";
	    NPF_CHOICES = new String[]{"VLA", "VF"};
	}
	
}
