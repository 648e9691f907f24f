/*
 * Sets every shared MetricLanguage text field to Spanish when constructed; initLanguage picks it
 * when the microedition.locale property starts with es, and the static values then serve every
 * screen.
 */
package com.garnera.j2me.midlets.MetricTool;

public class MetricSpanish extends MetricLanguage
{
    MetricSpanish()
    {
        TITLE_1 = "iMetrico";
        CHOICES = new String[] { "\u00C1rea", "Distancia", "Velocidad", "Temperatura", "Peso", "Volumen" };
        COMMAND_SELECT = "SELEC.";
        COMMAND_EXIT = "SALIR";
        COMMAND_BACK = "ATR\u00C1S";
        COMMAND_CALC = "CALC";
        INPUT_ERROR = "ERROR DE ENTRADA";
        ERROR = "ERROR";
        REASON = "\u00A1El resultado es muy grande para el tama\u00F1o del campo !";
    }
}
