package com.garnera.j2me.midlets.MetricTool;

/**
 * Conversion table indexed as rates[category][from unit][to unit]. Category order matches CHOICES,
 * and unit order matches UNIT_CHOICES, because calc() uses list indices straight as array indices.
 * The result is input times rate, computed in string arithmetic: 2 km to m reads rates[1][2][1] =
 * "1000", giving 2000. The diagonal "1" makes same-unit conversion an identity. Every block must
 * be square and as wide as its unit list, or the lookup throws and ERROR is shown. The temperature
 * entries "'C" and "'F" are markers that send calc() to a formula instead of a multiply.
 */
public interface Data
{
            /*Area rates('Acres', 'Hectares', 'Sq.Ft', 'Sq.M') */
    static final String rates[][][] =
            {
                    {
                            { "1", "0.4047", "43560", "4047" },    //Acres to ...
                            { "2.471", "1", "107600", "10000" },  //Hectares to ...
                            { "0.0000230", "0.0000093", "1", "0.09290" }, //Sq.Ft to ...
                            { "0.00024", "0.0001", "10.7600", "1" } //Sq.M to ...
                    },
                    /*Distance */
                    {  /*Result -> cm, m, km, in, ft, mi, nm */
                            { "1", "0.01", "0.00001", "0.3937", "0.03281", "0.000006213712", "0.000005399568" }, /*From cm */
                            { "100", "1", "0.001", "39.37", "3.281", "0.0006213712", "0.0005399568" }, /*From m */
                            { "100000", "1000", "1", "39370", "3280.84", "0.6214", "0.5399555" }, /*From km */
                            { "2.54", "0.0254", "0.0000254", "1", "0.0833333", "0.0000158", "0.0000137" }, /*From inch */
                            { "30.48", "0.3048", "0.0003048", "12", "1", "0.0001894", "0.0001646" }, /*From feet */
                            { "160934.4", "1609.344", "1.609344", "63360", "5280", "1", "0.8689741" }, /*From international mile */
                            { "185200", "1852", "1.852", "72913.57", "6076.131", "1.150782", "1" }  /*From international nautical mile */
                    },
                    /*Speed */
                    {
                            { "1", "0.6213712", "0.5399568", "0.2777778" }, //Speed to ...
                            { "1.609344", "1", "0.8689762", "0.4470413" },
                            { "1.852", "1.150779", "1", "0.5144456" },
                            { "3.6", "2.2369298", "1.9438400", "1" }
                    },
                    /*Temperature */
                    {
                            { "1", "\'C" }, //Celsius to ...
                            { "\'F", "1" } //Fahrenheit to ...
                    },
                    /*Weight */
                    {
                            { "1", "0.001", "0.035273962", "0.0022046226" }, //Gram to ...
                            { "1000", "1", "35.27392", "2.20462" }, //Kilogram to ...
                            { "28.349523", "0.028349523", "1", "0.0625" }, //Ounce to ...
                            { "453.5924", "0.4535924", "16", "1" } //Pound to ...
                    },
                    /*Volume */
                    {  /*Result -> Gallon, Liter, Ounce, Pint, Quart */
                            { "1", "3.785412", "128", "8", "4" }, //From gallon
                            { "0.2641720", "1", "33.81402", "2.113376", "1.056688" }, //From liter
                            { "0.0078125", "0.0295735", "1", "0.0625", "0.03125" }, //From ounce
                            { "0.125", "0.4731766", "16", "1", "0.5" }, //From pint
                            { "0.25", "0.9463531", "32", "2", "1" } //From quart
                    }

            };
}
