/*
 * Sets every shared MetricLanguage text field to Portuguese when constructed; initLanguage picks
 * it when the microedition.locale property starts with pt, and the static values then serve every
 * screen.
 */
package com.garnera.j2me.midlets.MetricTool;

public class MetricPortuguese extends MetricLanguage
{
    MetricPortuguese()
    {
        TITLE_1 = "iMetrica";
        CHOICES = new String[] { "\u00C1rea", "Dist\u00E2ncia", "Velocidade", "Temperatura", "Peso", "Volume" };
        COMMAND_SELECT = "SELEC.";
        COMMAND_EXIT = "SAIR";
        COMMAND_BACK = "VOLTAR";
        COMMAND_CALC = "CALC";
        INPUT_ERROR = "ERRO DE ENTRADA";
        ERROR = "ERRO";
        REASON = "O resultado \u00E9 grande demais para caber no campo !";
    }
}
