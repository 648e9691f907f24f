/*
 * Fills the shared ValueLanguage labels with Spanish text. The constructor assigns static fields,
 * so building an instance replaces the labels of any language constructed earlier.
 */
package com.garnera.j2me.midlets.ValueCalc;

public class ValueSpanish extends ValueLanguage 
{
	ValueSpanish()
	{
	    TITLE_1 = "iFinanzas";
	    CHOICES = new String[]{"Interés compuesto", "Calc de préstamos", "Valor PN / F"};
	    INPUT_ERROR = "ERROR DE ENTRADA";
	    ERROR = "¡El resultado es muy grande para el tamaño del campo !";
	    RATE_ERROR = "¡El pago no puede ser cero !";
	    COMMAND_EXIT = "SALIR";
	    COMMAND_SELECT = "SELEC.";
	    COMMAND_BACK = "ATRÁS";
	    COMMAND_CALC = "CALC";
	    COMMAND_SPACE = "";
	    ANNUAL_RATE = "Tasa anual%:";
	    MONTHS =  "Meses:";
	    SI_AMOUNT = "Cantidad:";
	    SI_DAYS = "Dias:";
	    SI_CALCULATE = "Calcular";
	    SI_INTERESTS = "Intereses";
	    LC_LOAN = "Préstamo:";
	    LC_PAYMENT = "Pago:";	    
	    LC_RESULT = "";
	    // Four entries in the same order as the other language classes, so one index picks the
	    // same quantity in every language.
	    LC_CHOICES= new String[]{"Préstamo", "Pago", "Meses", "Tasa"};
	    NPF_NPV = "VP Neto:";
	    NPF_FV = "V Futuro:";
	    NPF_RESULT = "";
	    NPF_CHOICES = new String[]{"VPN", "VF"};
	}	
}
