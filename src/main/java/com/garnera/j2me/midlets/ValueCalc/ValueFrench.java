/*
 * Fills the shared ValueLanguage labels with French text. The constructor writes static fields, so
 * creating it overrides any language built earlier, and the labels are only set once it has run.
 */
package com.garnera.j2me.midlets.ValueCalc;

public class ValueFrench extends ValueLanguage 
{
	ValueFrench()
	{
	    TITLE_1 = "iFinances";
	    CHOICES = new String[]{"Intérêts composés", "Calculatrice de prêt", "Valeur A / F N"};
	    INPUT_ERROR = "ENTRÉE INCORRECTE";
	    ERROR = "Le résultat est trop volumineux pour le champ !";
	    RATE_ERROR = "Le paiement ne peut pas être zéro !";
	    COMMAND_EXIT = "QUIT.";
	    COMMAND_SELECT = "SÉLEC.";
	    COMMAND_BACK = "PRÉC.";
	    COMMAND_CALC = "CALC";
	    COMMAND_SPACE = "";
	    ANNUAL_RATE = "Taux annuel%:";
	    MONTHS =  "Mois:";
	    SI_AMOUNT = "Montant:";
	    SI_DAYS = "Jours:";
	    SI_CALCULATE = "Calculer";
	    SI_INTERESTS = "Intérêts";
	    LC_LOAN = "Prêt:";
	    LC_PAYMENT = "Paiement:";	    
	    LC_RESULT = "";
	    // Four entries in the same order as in the other language classes, so a given index names
	    // the same quantity in every language.
	    LC_CHOICES= new String[]{"Prêt", "Paiement", "Mois", "Taux"};
	    NPF_NPV = "VA Nette:";
	    NPF_FV = "V Future:";
	    NPF_RESULT = "";
	    NPF_CHOICES = new String[]{"VAN", "VF"};
	}
	
}
