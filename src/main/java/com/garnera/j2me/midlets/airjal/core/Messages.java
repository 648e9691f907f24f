/*
 * Supplies the application's user-facing text in one of four languages, picked from the device
 * locale. getInstance creates the one shared object on first use, and its constructor runs
 * detectLanguage. That method maps the locale to a language code and hands it to setLanguage,
 * which fills the strings and commands arrays for that language. Callers such as the downloader
 * then read entries by fixed index through getString and getCommand, and localizeCommand swaps the
 * English download label for the current language's label. Because every caller shares the
 * instance, a later setLanguage call changes the text they all see.
 */
package com.garnera.j2me.midlets.airjal.core;

/**
 * Data structure and variables for keeping track of and loading messages to be
 * show to the user, including button labels. This is a singleton object
 */
class Messages {
  /**
   * The four codes run in a row from 0 to 3, and setLanguage relies on that to accept only values
   * from LANGUAGE_ENGLISH to LANGUAGE_PORTUGUESE.
   */
  public static final int LANGUAGE_ENGLISH = 0;
  public static final int LANGUAGE_SPANISH = 1;
  public static final int LANGUAGE_FRENCH = 2;
  public static final int LANGUAGE_PORTUGUESE = 3;
  int language = LANGUAGE_ENGLISH;
  /**
   * Sizes the strings array, so getString accepts indexes from 0 up to one less than this value.
   */
  int stringCount = 28;
  int commandCount = 1;
  /**
   * Slot in commands that setLanguage writes and localizeCommand reads; commands has commandCount
   * slots, one here, so this is 0.
   */
  public static int commandIndex = 0;

  /**
   * Shared by all languages: each setLanguage call overwrites entries in this same array instead
   * of building a new one.
   */
  String[] strings = new String[stringCount];

  String[] commands = new String[commandCount];

  private static Messages instance = null;

  private Messages() {

    // Loads the tables during construction, so the first getString call already returns text in
    // the locale's language.
    detectLanguage();
  }

  public void detectLanguage() {

    // The property may be absent, in which case it is null and English is kept.
    String locale = System.getProperty("microedition.locale");
    // This local shadows the language field; the field itself changes only inside setLanguage.
    int language = LANGUAGE_ENGLISH;

    if (locale != null) {
      // Upper-casing makes the prefix test case-insensitive: "fr-CA" becomes "FR-CA" and selects
      // French, while a prefix such as "DE" leaves English.
      locale = locale.toUpperCase();
      if (locale.startsWith("FR"))
      {
          language = LANGUAGE_FRENCH;
      }
      else if (locale.startsWith("ES"))
      {
          language = LANGUAGE_SPANISH;
      }
      else if (locale.startsWith("PT"))
      {
          language = LANGUAGE_PORTUGUESE;
      }
    }

      // English is passed through setLanguage too, because that call is what fills the arrays;
      // without it every entry would stay null.
      setLanguage(language);

  }

  public String getCommand(int index) {
    // An index outside the table yields an empty string rather than an exception, so a wrong index
    // shows a blank label.
    if (index >= 0 && index < commandCount) {
      return commands[index];
    }
    else {
      return "";
    }
  }

  public String getString(int index) {
    // Same bounds rule as getCommand: a negative index or one at or past stringCount returns ""
    // instead of throwing.
    if (index >= 0 && index < stringCount) {
      return strings[index];
    }
    else {
      return "";
    }
  }

  /**
   * The first call builds the instance and reads the locale; every later call returns that same
   * object.
   */
  public static Messages getInstance()
  {
    if (instance == null) {
      instance = new Messages();
    }
    return instance;
  }

  public void setLanguage(int language_)
  {
    // A value outside 0 to 3 is ignored: the current language stays, and the switch below reloads
    // its tables, so setLanguage(9) while French is set rewrites the French strings.
    if (language_ >= LANGUAGE_ENGLISH && language_ <= LANGUAGE_PORTUGUESE) {
      language = language_;
    }



    // Each case assigns indexes 0 to 26 and the command label, so switching languages replaces
    // every one of those entries.
    switch (language) {
      // In each case index 1 is built last because it embeds strings[5], the exit label, which
      // must already hold this language's text. It is a list of ';'-ended segments whose fields
      // are split by '^'.
      case LANGUAGE_ENGLISH:
        //INDEX0
        strings[0] =
            "Initializing";
        //INDEX2
        strings[2] =
            "Authenticating";
        //INDEX3
        strings[3] =
            "Error during login!";
        //INDEX4
        strings[4] =
            "ENTER";
        //INDEX5
        strings[5] =
            "EXIT";
        //INDEX6
        strings[6] =
            "Canceling...";
        //INDEX7
        strings[7] =
            "CANCEL";
        //INDEX8
        strings[8] =
            "URL is invalid";
        //INDEX9
        strings[9] =
            "Generating page";
        //INDEX10
        strings[10] =
            "Page Error...";
        //INDEX11
        strings[11] = "Progress";
        //INDEX12
        strings[12] = "Missing Parameter!";
        //INDEX13
        strings[13] = "Setup files 0 of 2 done";
        //INDEX14
        strings[14] = "Download canceled";
        //INDEX15
        strings[15] = "Setup files 1 of 2 done";
        //INDEX16
        strings[16] = "Sending Request";
        //INDEX17
        strings[17] = "No Data";
        //INDEX18
        strings[18] = "Getting ";
        //INDEX19
        strings[19] = "Download Error";
        //INDEX20
        strings[20] = "Receiving data";
        //INDEX21
        strings[21] = "Setup files 2 of 2 done";
        //INDEX22
        strings[22] = "done";
        //INDEX23
        strings[23] = "Download Complete";
         //INDEX24
        strings[24] = "Getting Instructions";
        //INDEX25
        strings[25] = "Network not available";
        //INDEX26
        strings[26] = "Security Error";

        //INDEX1
        strings[1] =
            "FORM" + "^" + "WARNING" + ";" + "TEXT" + "^" + "Internet service is not enabled" + ";" + "COMMAND" + "^" + strings[5] + "^" + "7" + "^" + "1" + ";";

        // This is the label localizeCommand returns in place of "GET IT"; in English the text is
        // unchanged.
        commands[commandIndex] = "GET IT";
        break;
      case LANGUAGE_SPANISH:
        //INDEX0
        strings[0] = "Inicializando";
        //INDEX2
        strings[2] = "Autenticando";
        //INDEX3
        strings[3] = "\u00A1Error durante login!";
        //INDEX4
        strings[4] = "INTRO";
        //INDEX5
        strings[5] = "SALIR";
        //INDEX6
        strings[6] = "Cancelando";
        //INDEX7
        strings[7] = "CANC";
        //INDEX8
        strings[8] = "URL no v\u00E1lido";
        //INDEX9
        strings[9] = "Generando p\u00E1gina";
        //INDEX10
        strings[10] = "Error de p\u00E1gina";
        //INDEX11
        strings[11] = "Progreso";
        //INDEX12
        strings[12] = "\u00A1Falta par\u00E1metro!";
        //INDEX13
        strings[13] = "0 de 2 listos";
        //INDEX14
        strings[14] = "Transferencia cancelada";
        //INDEX15
        strings[15] = "1 de 2 listos";
        //INDEX16
        strings[16] = "Enviando solicitud";
        //INDEX17
        strings[17] = "Sin datos";
        //INDEX18
        strings[18] = "Obteniendo ";
        //INDEX19
        strings[19] = "Error de transferencia";
        //INDEX20
        strings[20] = "Recibiendo datos";
        //INDEX21
        strings[21] = "2 de 2 listos";
        //INDEX22
        strings[22] = "completado";
        //INDEX23
        strings[23] = "Transferencia completada";
        //INDEX24
        strings[24] = "Obteniendo instrucciones";
        //INDEX25
        strings[25] = "Red no disponible";
        //INDEX26
        strings[26] = "Error de seguridad";

        //INDEX1
        strings[1] =
            "FORM" + "^" + "CUIDADO" + ";" + "TEXT" + "^" +
            "Servicio de Internet no activado" + ";" + "COMMAND" + "^" +
            strings[5] + "^" + "7" + "^" + "1" + ";";

        commands[commandIndex] = "OBTENER";
        break;
      case LANGUAGE_FRENCH:
        //INDEX0
        strings[0] = "Initialisation";
        //INDEX2
        strings[2] = "Authentification";
        //INDEX3
        strings[3] = "Erreur de connexion!";
        //INDEX4
        strings[4] = "ENTRER";
        //INDEX5
        strings[5] = "QUITTER";
        //INDEX6
        strings[6] = "Annulation";
        //INDEX7
        strings[7] = "ANNUL";
        //INDEX8
        strings[8] = "URL non valide";
        //INDEX9
        strings[9] = "Traitement de la page";
        //INDEX10
        strings[10] = "Erreur de page";
        //INDEX11
        strings[11] = "Progr\u00E8s";
        //INDEX12
        strings[12] = "Param\u00E8tre manquant!";
        //INDEX13
        strings[13] = "0 de 2 termin\u00E9s";
        //INDEX14
        strings[14] = "T\u00E9l\u00E9chargement annul\u00E9";
        //INDEX15
        strings[15] = "1 de 2 termin\u00E9s";
        //INDEX16
        strings[16] = "Envoi de la demande";
        //INDEX17
        strings[17] = "Aucune donn\u00E9e";
        //INDEX18
        strings[18] = "R\u00E9cup\u00E9ration ";
        //INDEX19
        strings[19] = "Erreur de t\u00E9l\u00E9chargement";
        //INDEX20
        strings[20] = "R\u00E9ception de donn\u00E9es";
        //INDEX21
        strings[21] = "2 de 2 termin\u00E9s";
        //INDEX22
        strings[22] = "r\u00E9ussi";
        //INDEX23
        strings[23] = "T\u00E9l\u00E9chargement termin\u00E9";
        //INDEX24
        strings[24] = "R\u00E9cup\u00E9ration des instructions";
        //INDEX25
        strings[25] = "R\u00E9seau non disponible";
        //INDEX26
        strings[26] = "Erreur de s\u00E9curit\u00E9";


        //INDEX1
        strings[1] =
            "FORM" + "^" + "Attention" + ";" + "TEXT" + "^" +
            "Le service Internet n'est pas activ\u00E9" + ";" + "COMMAND" + "^" +
            strings[5] + "^" + "7" + "^" + "1" + ";";

        commands[commandIndex] = "R\u00C9CUP\u00C9";
        break;
      case LANGUAGE_PORTUGUESE:
        //INDEX0
        strings[0] = "Inicializando";
        //INDEX2
        strings[2] = "Autenticando";
        //INDEX3
        strings[3] = "Erro no login!";
        //INDEX4
        strings[4] = "ENTRAR";
        //INDEX5
        strings[5] = "SAIR";
        //INDEX6
        strings[6] = "Cancelando";
        //INDEX7
        strings[7] = "CANC";
        //INDEX8
        strings[8] = "URL inv\u00E1lido";
        //INDEX9
        strings[9] = "Gerando p\u00E1gina";
        //INDEX10
        strings[10] = "Erro na p\u00E1gina";
        //INDEX11
        strings[11] = "Em andamento";
        //INDEX12
        strings[12] = "Par\u00E2metro ausente!";
        //INDEX13
        strings[13] = "0 de 2 completo";
        //INDEX14
        strings[14] = "Download cancelado";
        //INDEX15
        strings[15] = "1 de 2 completo";
        //INDEX16
        strings[16] = "Enviando pedido";
        //INDEX17
        strings[17] = "Sem dados";
        //INDEX18
        strings[18] = "Obtendo ";
        //INDEX19
        strings[19] = "Erro de download";
        //INDEX20
        strings[20] = "Recebendo dados";
        //INDEX21
        strings[21] = "2 de 2 completo";
        //INDEX22
        strings[22] = "completo";
        //INDEX23
        strings[23] = "Download conclu\u00EDdo";
        //INDEX24
        strings[24] = "Obtendo instru\u00E7\u00F5es";
        //INDEX25
        strings[25] = "Rede n\u00E3o dispon\u00EDvel";
        //INDEX26
        strings[26] = "Erro de seguran\u00E7a";


        //INDEX1
        strings[1] =
            "FORM" + "^" + "ATEN\u00C7\u00C3O" + ";" + "TEXT" + "^" +
            "Acesso \u00E0 Internet n\u00E3o ativado" + ";" + "COMMAND" + "^" +
            strings[5] + "^" + "7" + "^" + "1" + ";";

        commands[commandIndex] = "OBTER";
        break;
      default:
        break;
    }
  }

  /**
   * Matching trims and upper-cases the label, so " get it " or "Get It" becomes
   * commands[commandIndex], for example "OBTENER" under Spanish. Any other label, and null, is
   * returned as given.
   */
  public String localizeCommand(String command)
  {

      // Replace the English "GET IT" label with the label of the current language
      if (command != null && commands != null)
      {
          if (command.toUpperCase().trim().equals("GET IT"))
          {
              command = commands[commandIndex];
          }
      }

      return command;
  }
}
