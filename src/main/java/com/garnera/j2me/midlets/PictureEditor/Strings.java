/*
 * Holds every visible label of the picture editor as mutable static strings that start as a single
 * space, apart from two hint lines that start as null, and are overwritten together by one of four
 * language loaders. selectLocale reads the device locale and calls one loader; each loader assigns
 * all label fields except the optional second-line hints. Screens read the fields directly, some
 * while painting and some by copying them once. PictureListCanvas, for example, copies back and
 * preview in its constructor, so a loader must run before such screens are built. Messages too
 * long for one line use embedded \n breaks or are split across pairs of fields.
 */
package com.garnera.j2me.midlets.PictureEditor;

/**
 * Strings class for the Picture Editor MIDlet.  Contains UI labels for
 * all supported languages.
 */
public class Strings
{
	//Filename warnings
	static String filenameErrorStart = " ";
	/**
	 * Every loader sets this to the same character list, so only the words around it change with
	 * the language.
	 */
	static String invalidFileChars = " ";
	/**
	 * filenameErrorStart and containText are two halves of one sentence, and languages split it in
	 * different places: the negation sits in the first half in English and French but in the
	 * second in Spanish and Portuguese, so neither half reads correctly alone.
	 */
	static String containText = " ";
	
	//Save complete screens
	static String saveComplete = " ";
	/**
	 * Save messages are split across pairs, pictureSavedAs with inMediaCenter and saveOverExisting
	 * with pictureQuestion, so each language can move words between the halves.
	 */
	static String pictureSavedAs = " ";
	static String inMediaCenter = " ";
	static String saveOverExisting = " ";
	static String pictureQuestion = " ";
	
	//Cancel screen
	static String areYouSure = " ";
	/**
	 * areYouSure and wantToCancel form one question spread over two fields.
	 */
	static String wantToCancel = " ";
	
	//Softkey Labels
	static String cancel = " ";
	/**
	 * PictureListCanvas copies back and preview into its own label fields when it is constructed,
	 * so loading a language afterwards does not change an existing list screen.
	 */
	static String delete = " ";
	static String back = " ";
	static String save = " ";
	/**
	 * Starts as a single space, but every loader sets it to the empty string, so its value differs
	 * before and after loading.
	 */
	static String empty = " ";
	static String yes = " ";
	static String no = " ";
	static String saveAsNew =" ";
	static String editName = " ";
	static String undo = " ";
	
	//General purpose strings
	static String small = " ";
	static String medium = " ";
	static String large = " ";
	static String pixels = " ";
	static String useArrowKeys = " ";
	static String useArrowKeysToMove = " ";
	/**
	 * These two start as null, and a loader sets them only where the hint needs a second line:
	 * French sets both, Spanish and Portuguese set only moveHint, and English sets neither, so
	 * they can still be null after loading.
	 */
	static String directionHint = null;  //second line of the arrow key hint, only set by some languages
	static String moveHint = null;  //second line of the move hint, only set by some languages

	
	//Tab labels
	static String borders = " ";
	static String stamps = " ";
	static String zoom = " ";
	static String brushShapes = " ";
	static String paintColors = " ";
	static String textColors = " ";
	static String text = " ";
	static String rotate = " ";
	static String flip = " ";
	static String bubbleShapes = " ";
	static String resize = " ";
	static String move = " ";
	
	//Error dialogs
	static String imageError = " ";
	/**
	 * PictureListCanvas.setCapacity copies this into each placeholder entry it creates, so the
	 * language must be loaded first or the placeholders show a single space.
	 */
	static String loading = " ";
	static String lowMemory = " ";
	static String insufficientMemory = " ";
	
	//Resize sizes
	static String smallSizeLabel = " ";
	static String mediumSizeLabel = " ";
	static String largeSizeLabel = " ";
	static String wallpaperSizeLabel = " ";
	
	//Cropping dialog
	static String crop = " ";
	static String cropUnavailable = " ";
	
	//Resize to wallpaper dialog
	static String wallpaper = " ";
	
	//Preview dialog
	static String preview = " ";
	
	//Press button to paint screen
	static String pressOk = " ";
	/**
	 * MessageCanvas.startTimeout reads pressOk as its footer when it is given its key-wait value,
	 * so the label in force at that call is the one shown.
	 */
	static String pressOkToPaint = " ";
	static String pressOkToStamp = " ";
	
	//Invalid image messages
	static String invalidImage = " ";
	static String invalidEditSize = " ";
	
	/**
	 * PictureListCanvas.paint reads selectPicture and pleaseWait on every repaint instead of
	 * copying them, so these follow the language loaded at the time of drawing.
	 */
	static String selectPicture = " ";
	static String pleaseWait = " ";
	static String pictureEditor = " ";
	static String noPicturesFound = " ";
	static String hello = " ";
	
	
	//Menu strings
	static String paintTool = " ";
	static String bordersMenu = " ";
	static String stampsMenu = " ";
	static String textStamp = " ";
	static String textBubble = " ";
	static String rotateFlipResize = " ";
	
	/**
	 * Picks the label set from the device locale. Only the language prefix is tested, so "es" and
	 * "es-MX" both load Spanish. Any other language, or none, loads English.
	 */
	static void selectLocale()
	{
		// microedition.locale is the standard MIDP system property for the device language; it can
		// be null when the device reports none.
		String locale = System.getProperty("microedition.locale");
		
		// The null test must come first, since calling startsWith on a null locale would throw.
		if (locale == null) {
			Strings.loadEnglish();
		}
		else if (locale.startsWith("es")) {
			Strings.loadSpanish();
		}
		else if (locale.startsWith("fr")) {
			Strings.loadFrench();			
		}
		else if (locale.startsWith("pt")) {
			Strings.loadPortuguese();
		}
		else {
			Strings.loadEnglish();
		}
	}
	
	
	/**
	 * A field a loader does not assign keeps its previous value, which after a first load is the
	 * initial space or null; this loader sets neither hint field.
	 */
	public static void loadEnglish()
	{
		//Filename warnings
		filenameErrorStart = "Filename Cannot";
		// The backslash and double quote are escaped, so the list holds nine characters.
		invalidFileChars = "*/?<>!\\\":";
		containText = "Contain";
		
		//Save complete screen
		saveComplete = "Save Complete";
		pictureSavedAs = "Picture saved as";
		inMediaCenter = "in Media Center."; 
		saveOverExisting = "Save over existing";
		pictureQuestion = "picture?";
		
		//Cancel screen
		areYouSure = "Are you sure you";
		wantToCancel = "want to cancel?";
		
		//Softkey Text
		cancel = "Cancel";
		delete = "Delete";
		back = "Back";
		save = "Save";
		empty = "";
		yes = "Yes";
		no = "No";
		saveAsNew = "Save as New";
		editName = "Edit name";
		undo = "Undo";
		
		//General purpose strings
		small = "Small";
		medium = "Medium";
		large = "Large";
		pixels = "pixels";
		// English fits the arrow hint on one line, so no directionHint is set.
		useArrowKeys = "Use arrow keys";
		
		//Tab labels
		borders = "Borders";
		stamps = "Stamps";
		zoom = "Zoom";
		brushShapes = "Brush Shapes";
		paintColors = "Paint Colors";
		textColors = "Text Colors";
		text = "Text";
		rotate = "Rotate";
		flip = "Flip";
		bubbleShapes = "Bubble Shapes";
		resize = "Resize";
		move = "Move";
		
		//Error Dialogs
		imageError = "Image Error";
		loading = "Loading...";
		lowMemory = "Low Memory";
		// The embedded \n breaks divide this message into lines, three here but four in the
		// Portuguese version, so the line count is not fixed across languages.
		insufficientMemory = "Insufficient memory.\nPlease close all java\napps and try again.";
		
		//Resize
		smallSizeLabel = "Small (128 x 96)";
		mediumSizeLabel = "Medium (160 x 120)";
		largeSizeLabel = "Large (320 x 240)"; 
		wallpaperSizeLabel = "Wallpaper (176 x 220)";
		
		//Cropping dialog
		crop = "Crop";
		// useArrowKeysToMove is declared among the general strings but every loader assigns it
		// here with the crop labels.
		useArrowKeysToMove = "Use arrow keys to move";
		cropUnavailable = "Crop unavailable";
		
		//Resize to Wallpaper dialog
		wallpaper = "Wallpaper";
		
		//Preview dialog
		preview = "Preview";
		
		//Press button to paint screen
		pressOk = "Press OK";
		pressOkToPaint = "Press OK to Paint";
		pressOkToStamp = "Press OK to Stamp";
		
		//Invalid image messages
		invalidImage = "Invalid Image";
		invalidEditSize = "Invalid edit size.";
		
		selectPicture = "Select a Picture:";
		pleaseWait = "Please wait...";
		pictureEditor = "Picture Editor";
		// Also divided into lines by \n; the Spanish version of this message needs four lines.
		noPicturesFound = "No pictures found.\nYou have no pictures to\nedit.";
		hello = "Hello";
		
		//Menu strings
		paintTool = "Paint Tool";
		bordersMenu = "Borders";
		stampsMenu = "Stamps";
		textStamp = "Text Stamp";
		textBubble = "Text Bubble";
		rotateFlipResize = "Rotate/Flip/Resize";		
	}
	
	public static void loadSpanish()
	{
		//Filename warnings
		filenameErrorStart = "El nombre de archivo";
		invalidFileChars = "*/?<>!\\\":";
		containText = "no puede contener";
		
		//Save complete screen
		saveComplete = "Guardar completa";
		pictureSavedAs = "Imagen guardada como";
		inMediaCenter = "en el Centro de Medios"; 
		// The Spanish opening question mark belongs to the first half of the split question, while
		// the closing one ends pictureQuestion.
		saveOverExisting = "\u00bfGuardar sobre";
		pictureQuestion = "imagen existente?";
		
		//Cancel screen
		areYouSure = "\u00bfSeguro que desea";
		wantToCancel = "cancelar?";
		
		//Softkey Text
		cancel = "Cancelar";
		delete = "Borrar";
		back = "Atr\u00e1s";
		save = "Guardar";
		empty = "";
		yes = "S\u00ed";
		no = "No";
		saveAsNew = "Guardar como Nuevo";
		editName = "Editar nombre";
		undo = "Deshacer";
		
		//General purpose strings
		small = "Peque\u00f1o";
		medium = "Medio";
		large = "Grande";
		pixels = "p\u00edxeles";
		useArrowKeys = "Use teclas de flechas";
		
		
		//Tab labels
		borders = "Bordes";
		stamps = "Sellos";
		zoom = "Zoom";
		brushShapes = "Formas Brocha";
		paintColors = "Colores Pintura";
		textColors = "Colores Texto";
		text = "Texto";
		rotate = "Rotar";
		flip = "Voltear";
		bubbleShapes = "Form. de Burbujas";
		resize = "Cambiar Tama\u00f1o";
		move = "Mover";
		
		//Error Dialogs
		imageError = "Error en la imagen";
		loading = "Cargando...";
		lowMemory = "Memoria baja";
		insufficientMemory = "Memoria insuficiente. \nCierre todas las aplicaciones\nJava e int\u00e9ntelo de nuevo.";
		
		//Resize
		smallSizeLabel = "Peque\u00f1o (128 x 96)";
		mediumSizeLabel = "Medio (160 x 120)";
		largeSizeLabel = "Grande (320 x 240)"; 
		wallpaperSizeLabel = "Tapiz (176 x 220)";
		
		//Cropping dialog
		crop = "Recortar";
		useArrowKeysToMove = "Use las teclas de flecha";
		// Second line for useArrowKeysToMove; Spanish sets no directionHint, so useArrowKeys stays
		// a single line.
		moveHint = "para desplazarse";
		cropUnavailable = "Recorte no disponible";
		
		//Resize to Wallpaper dialog
		wallpaper = "Tapiz";
		
		//Preview dialog
		preview = "Ver";
		
		//Press button to paint screen
		pressOk = "Presione OK";
		pressOkToPaint = "Presione OK para pintar";
		pressOkToStamp = "Presione OK para sellar";
		
		//Invalid image messages
		invalidImage = "Imagen no v\u00e1lida";
		invalidEditSize = "Tama\u00f1o de edici\u00f3n no\n v\u00e1lido.";
		
		selectPicture = "Seleccionar Imagen:";
		pleaseWait = "Por favor espere....";
		pictureEditor = "Editor de im\u00e1genes";
		noPicturesFound = "No se han encontrado\nim\u00e1genes.\nNo hay im\u00e1genes\npara editar.";
		hello = "Hola";
		
		//Menu strings
		paintTool = "Herramienta Pintar";
		bordersMenu = "Bordes";
		stampsMenu = "Sellos";
		textStamp = "Sello de Texto";
		textBubble = "Burbuja de Texto";
		rotateFlipResize = "Transformar";
	}
	
	/**
	 * French is the only loader that sets both second-line hints.
	 */
	public static void loadFrench()
	{
		//Filename warnings
		filenameErrorStart = "Le nom de fichier ne";
		invalidFileChars = "*/?<>!\\\":";
		containText = "peut pas inclure";
		
		//Save complete screen
		saveComplete = "Enregistrement termin\u00e9";
		pictureSavedAs = "Image enregistr\u00e9e sous";
		inMediaCenter = "dans la m\u00e9diath\u00e8que."; 
		saveOverExisting = "Enregistrer sur l'image";
		pictureQuestion = "existante?";
		
		//Cancel screen
		areYouSure = "\u00cates-vous s\u00fbr de";
		wantToCancel = "vouloir annuler?";
		
		//Softkey Text
		cancel = "Annuler";
		delete = "Supprimer";
		back = "Retour";
		save = "Enregistrer";
		empty = "";
		yes = "Oui";
		no = "Non";
		saveAsNew = "Enregistrer sous";
		editName = "Modifier le nom";
		undo = "D\u00e9faire";
		
		//General purpose strings
		small = "Petite";
		medium = "Moyenne";
		large = "Grande";
		pixels = "pixels";
		useArrowKeys = "Utilisez les touches de";
		// Completes useArrowKeys on a second line.
		directionHint = "direction";
		
		//Tab labels
		borders = "Bordures";
		stamps = "Cachets";
		zoom = "Zoom";
		brushShapes = "Form. du pinceau";
		paintColors = "Couleurs";
		// paintColors and textColors share the same French label, so the two tabs show identical
		// text.
		textColors = "Couleurs";
		text = "Texte";
		rotate = "Pivoter";
		flip = "Retourner";
		bubbleShapes = "Formes de bulle";
		resize = "Redimensionner";
		move = "D\u00e9placer";
		
		//Error Dialogs
		imageError = "Erreur d'image";
		loading = "Chargement...";
		lowMemory = "M\u00e9moire insuffisante";
		insufficientMemory = "M\u00e9moire insuffisante.\nFermez toutes les appl.\nJava et r\u00e9essayez..";
		
		//Resize
		smallSizeLabel = "Petite (128 x 96)";
		mediumSizeLabel = "Moyenne (160 x 120)";
		largeSizeLabel = "Grande (320 x 240)"; 
		wallpaperSizeLabel = "Papier-peint (176 x 220)";
		
		//Cropping dialog
		crop = "Rogner";
		useArrowKeysToMove = "Utilisez les fl\u00e8ches pour";
		moveHint = "vous d\u00e9placer";
		cropUnavailable = "Rogner pas disponible";
		
		//Resize to Wallpaper dialog
		wallpaper = "Papier-peint";
		
		//Preview dialog
		preview = "Aper\u00e7u";
		
		//Press button to paint screen
		pressOk = "Appuyez sur OK";
		pressOkToPaint = "Presser OK pour peindre";
		pressOkToStamp = "Presser OK pour cacheter";
		
		//Invalid image messages
		invalidImage = "Image non valide";
		invalidEditSize = "Taille de modification non valide.";
		
		selectPicture = "S\u00e9lectionner une image:";
		pleaseWait = "Veuillez patienter....";
		pictureEditor = "\u00c9diteur d'images";
		noPicturesFound = "Aucune image trouv\u00e9e.\nIl n'y a aucune image\n\u00e0 modifier.";
		hello = "Bonjour";
		
		//Menu strings
		paintTool = "Outil pour peindre";
		bordersMenu = "Bordures";
		stampsMenu = "Cachets";
		textStamp = "Texte du cachet";
		textBubble = "Bulle de texte";
		rotateFlipResize = "Transformer";		
	}
	
	
/**
 * Sets moveHint but not directionHint, like the Spanish loader.
 */
public static void loadPortuguese()
	{
		//Filename warnings
		filenameErrorStart = "O nome do arquivo";
		invalidFileChars = "*/?<>!\\\":";
		containText = "n\u00e3o pode conter";
		
		//Save complete screen
		saveComplete = "Salvo";
		pictureSavedAs = "Foto salva como";
		inMediaCenter = "no centro de m\u00eddia."; 
		saveOverExisting = "Salvar sobre a";
		pictureQuestion = "foto existente?";
		
		//Cancel screen
		areYouSure = "Quer mesmo";
		wantToCancel = "cancelar?";
		
		//Softkey Text
		cancel = "Cancelar";
		delete = "Excluir";
		back = "Voltar";
		save = "Salvar";
		empty = "";
		yes = "Sim";
		no = "N\u00e3o";
		saveAsNew = "Salvar como nova";
		editName = "Editar nome";
		undo = "Desfazer";
		
		//General purpose strings
		small = "Pequena";
		medium = "M\u00e9dia";
		large = "Grande";
		pixels = "pixeis";
		useArrowKeys = "Usar teclas de setas";
		
		//Tab labels
		borders = "Bordas";
		stamps = "Carimbos";
		zoom = "Zoom";
		brushShapes = "Form. da escova";
		paintColors = "Cores da pintura";
		textColors = "Cores do texto";
		text = "Texto";
		rotate = "Girar";
		flip = "Inverter";
		bubbleShapes = "Form. de bolhas";
		resize = "Redimensionar";
		move = "Mover";
		
		//Error Dialogs
		imageError = "Erro de imagem ";
		loading = "Carregando...";
		lowMemory = "Pouca mem\u00f3ria";
		insufficientMemory = "Mem\u00f3ria insuficiente.\nFeche todos os\naplicativos Java e\ntente novamente.";
		
		//Resize
		smallSizeLabel = "Pequena (128 x 96)";
		mediumSizeLabel = "M\u00e9dia (160 x 120)";
		largeSizeLabel = "Grande (320 x 240)"; 
		wallpaperSizeLabel = "Papel (176 x 220)";
		
		//Cropping dialog
		crop = "Aparar";
		useArrowKeysToMove = "Use as teclas de setas";
		// Second line completing useArrowKeysToMove.
		moveHint = "para mover";
		cropUnavailable = "Recorte indispon\u00edvel";
		
		//Resize to Wallpaper dialog
		wallpaper = "Papel";
		
		//Preview dialog
		preview = "Previs.";
		
		//Press button to paint screen
		pressOk = "Pressionar OK";
		pressOkToPaint = "Pressionar OK para pintar";
		// Shortened form of the label; the other languages spell out the full phrase.
		pressOkToStamp = "Pres. OK p/ carimbar";
		
		//Invalid image messages
		invalidImage = "Imagem inv\u00e1lida";
		invalidEditSize = "Tamanho inv\u00e1lido para\nedi\u00e7\u00e3o.";
		
		selectPicture = "Selecionar uma foto:";
		pleaseWait = "Por favor aguarde...";
		pictureEditor = "Editor de fotos";
		noPicturesFound = "Fotos n\u00e3o encontradas.\nN\u00e3o h\u00e1 fotos para\neditar.";
		hello = "Ol\u00e1";
		
		//Menu strings
		paintTool = "Ferram. de pintura";
		bordersMenu = "Bordas";
		stampsMenu = "Carimbos";
		textStamp = "Carimbo de texto";
		textBubble = "Bolha de texto";
		rotateFlipResize = "Transformar";		
	}
	
	
}
