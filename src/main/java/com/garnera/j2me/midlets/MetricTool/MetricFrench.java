/*
 * Sets every shared MetricLanguage text field to French when constructed; initLanguage picks it
 * when the microedition.locale property starts with fr, and the static values then serve every
 * screen.
 */
package com.garnera.j2me.midlets.MetricTool;

public class MetricFrench extends MetricLanguage
{
    MetricFrench()
    {
        TITLE_1 = "iM\u00E9trique";
        CHOICES = new String[] { "Surface", "Distance", "Vitesse", "Temp\u00E9rature", "Poids", "Volume" };
        COMMAND_SELECT = "S\u00C9LEC.";
        COMMAND_EXIT = "QUIT.";
        COMMAND_BACK = "PR\u00C9C.";
        COMMAND_CALC = "CALC";
        INPUT_ERROR = "ENTR\u00C9E INCORRECTE";
        ERROR = "ERREUR";
        REASON = "Le r\u00E9sultat est trop volumineux pour le champ !";
    }
}
