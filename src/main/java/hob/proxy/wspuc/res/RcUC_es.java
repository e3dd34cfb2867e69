/*
 * Provides the Spanish message table for the WSP Universal Client. getContents fills it through
 * inherited put calls, one key per message. The keys are identical to those of the German and
 * English classes in this package, so any key resolves in all three languages. Accented letters
 * and the inverted question mark are written as Unicode escapes, so the source stays ASCII. Some
 * texts are fragments that start or end with spaces or quotes, and they form sentences only with a
 * value placed between two of them.
 */
package hob.proxy.wspuc.res;

import hob.tools.HashtableResourceBundle;

/**
 * Keeps exactly the key set of RcUC_de and RcUC_en; adding or removing a key means doing the same
 * in both.
 */
public class RcUC_es extends HashtableResourceBundle {
    /**
     * Hex digits in escapes are case-insensitive. This file writes both 00F3 and 00f3, and both
     * yield the same letter; the same holds for keys such as 60A0.
     */
    protected final void getContents() {
    	put("\u6005", "Iniciado");
        put("\u6002", "finalizado");
        put("\u6001", "Ha fallado la lectura de las configuraciones" );       			
        put("\u6003", "error de inicializaci\u00F3n");
        put("\u6020", "Ha fallado la conexi\u00F3n");	
        put("\u60A0", "HOBLink Secure: ");
        // The trailing space here and in 60A0, and the leading space in 60A2, are part of the
        // values, so text joined to them needs no extra padding.
        put("\u60A3", "Ha fallado la inicializaci\u00F3n de HOBLink Secure ");
        put("\u60A2", " Ha fallado LECTURA ");

        put("\u6a00", "HOB WebSecureProxy");
        put("\u6a05", "HOB WSP");
        put("\u6a0A", "Cliente Universal");
        put("\u6a10", "Informaci\u00F3n de Estado");
        put("\u6a18", "Ventana de Informaci\u00F3n de Estado");	
        put("\u6a30", "El proxy ha sido finalizado. Actualiza la ventana del navegador para reiniciar.");
        // Refers to 'Iniciar', which is the label stored under 6a56.
        put("\u6a40", "El proxy ha sido finalizado. Selecccione 'Iniciar' para reiniciar WSP UC.");
        put("\u6a50", "Directa");
        put("\u6a51", "via WSP");
        put("\u6a52", "Ayuda");
        put("\u6a53", "Acerca");		
        put("\u6a54", "Salir");
        put("\u6a55", "Aceptar");
        put("\u6a56", "Iniciar");
        put("\u6a57", "Cancelar");

        put("\u6aa0", "Conexi\u00F3n establecida para el Gateway");
        put("\u6aa1", "direcci\u00F3n de destino");			
        put("\u6aa2", "Selecci\u00F3n basada en WSP");				
        put("\u6aa3", "Selecci\u00F3n basada en SOCKS");				
        put("\u6aa5", "el proxy est\u00E1 iniciando");
        put("\u6aa7", "Direcci\u00F3n Target WSP");	
        put("\u6aa8", "Nombre de Proxy");	
        put("\u6aa9", "Gateway");
        put("\u6aad", "IP");						
        // 6aae and 6aaf hold the same word, with and without a capital; both are kept as separate
        // keys.
        put("\u6aae", "Puerto");
        put("\u6aaf", "puerto");
        put("\u6ab4", "Trazar activo");								
        put("\u6ab6", "La conexi\u00F3n ha finalizado para el gateway");
        put("\u6ab7", "en espera de una nueva conexi\u00F3n");
        put("\u6ae5", "Ha fallado el inicio de WSP UC:");					
        put("\u6aec", "Configuration data not available.");		

        put("\u6af1", "Acerca");
        put("\u6af2", "Versi\u00F3n");							
        put("\u6af3", "Copyright " + '\u00a9' + " 2000 - 2018 HOB GmbH");
        put("\u6af4", "Todos los derechos reservados.");	
        
        put("\u6b10", "Cambiando la conexi\u00F3n(es) WSP UC de modo seguro a modo directo.");
        put("\u6b13", "Cambiando la conexi\u00F3n(es) WSP UC de modo directo a modo seguro.");
       	put("\u6b20", "Cambiando el modo de conexi\u00F3n");
       	put("\u6b23", "ejecutando en modo seguro");
        put("\u6b24", "ejecutando en modo conexiones directas"); 
        put("\u6b26", "iniciado en modo seguro");
        put("\u6b27", "iniciado en modo conexiones directas"); 
        put("\u6b30", "Conexi\u00F3n(es) activa(s) detectada(s).");
        // Singular and plural are separate keys (6b32/6b33, 6b3d/6b3e, 6b5a/6b5b); this table does
        // no count-based choice.
        put("\u6b32", "Nombre de la pasarela:");
        put("\u6b33", "Nombres de la pasarela:");
        put("\u6b38", "Cuando cambia el modo de conexiones activas se desconectan y deben ser restablecidas por medio de la interacci\u00F3n del usuario.");
        // These questions open with the escape 00BF, the inverted question mark, so they form
        // complete Spanish questions on their own.
        put("\u6b3a", "\u00BFQuiere cambiar la(s) conexion(es) WSP UC de conexion(es) directa(s) a modo seguro?");
        put("\u6b3b", "\u00BFQuiere cambiar la(s) conexion(es) WSP UC de modo seguro a conexion(es) direta(s)?");
        put("\u6b3d", "Cambio abortado, se mantendr\u00e1 la conexi\u00f3n del usuario.");
        put("\u6b3e", "Cambio abortado, se mantendran las conexiones de los usuarios.");
        put("\u6b40", "Error mientras se identificaban las conexiones activas.");
        put("\u6b43", "\u00BFA\u00FAn desea cambiar el modo de conexi\u00F3n?");
        put("\u6b47", "Cambio abortado debido a los errores:");
        put("\u6b52", "WSP UC cambio exitoso a conexi\u00F3n(es) directa(s)");
        put("\u6b54", "WSP UC cambio exitoso a modo seguro");
        put("\u6b5a", "gateway cambiado.");
        put("\u6b5b", "gateways cambiados.");
        put("\u6b5c", "No gateway could be switched. Check configuration or port assignment on your system.");
        // Ends with "port =" and no value; the port number has to be appended after it.
        put("\u6b60", "encontrada configuracion incorrecta, port =");
       	put("\u6b70", "Redirect MS Outlook");
       	put("\u6b71", "The WSP UC configuration requires changing MS Outlook connection settings.");
       	// 6b72 ends with a space and 6b73 starts with one, so they read as one sentence around an
       	// inserted value.
       	put("\u6b72", "Actualmente otro usuario de ");
       	put("\u6b73", " esta cambiando las configuraciondes de MS Outlook.");
       	// 6b74 closes with an opening apostrophe and 6b75 opens with the closing one, which quotes
       	// the value between them; 6b7c and 6b7d work the same way.
       	put("\u6b74", "Por esta raz\u00f3n los cambios requeridos para el usuario '");
    	put("\u6b75", "' ser\u00e1n ignorados.");
    	put("\u6b76", "Cambios previos en MS Outlook estan causando problemas inexperados, solo pueden ser resueltos manualmente (interacci\u00f3n del administrador).");
    	// 6b77 and 6b78 enclose a file name in escaped double quotes.
    	put("\u6b77", "Copia el fichero \"");
    	put("\u6b78", "\" a una localizacion de archivo y borra del origen.");
    	put("\u6b79", "Este fichero contiene informaci\u00f3n importante, como la informaci\u00f3n de conexi\u00f3n.");
    	put("\u6b7a", "Si es necesario, verifique la actual configuraci\u00f3n de conexi\u00f3n de MS Outlook y c\u00e1mbiela por los datos de conexi\u00f3n apropiados.");
    	put("\u6b7b", "Para mas informaci\u00f3n, consulte la ayuda online de HOB WSP UC.");
    	put("\u6b7c", "Los cambios requeridos para el usuario '");
    	put("\u6b7d", "' ser\u00e1n ignorados.");
    	put("\u6b7e", "MS Outlook esta actualmente en ejecuci\u00f3n. Su configuraci\u00f3n de conexi\u00f3n solo puede ser cambiada, una vez que se haya cerrado.");
    	put("\u6b7f", "Para redirigir a MS Outlook via WSP UC y usar conexion segura SSL, es necesario cambiar la configuraci\u00f3n. Finalice MS Outlook y entonces finalice WSP UC y rein\u00edcielo.");
    	put("\u6b80", "Para recuperar la configuracion original de MS Outlook es necesario cambiar la configuraci\u00f3n. Finalice MS Outlook y entonces reinicie WSP UC y finalicelo.");
    	put("\u6b81", "Conexi\u00f3n con MS Outlook ha sido modificada.");
    	put("\u6b82", "Las configuraciones de conexi\u00f3n de MS Outlook no pueden ser cambiadas porque  \"Cuentas de MS Outlook\" almacenadas en el sistema no contienen los datos esperados.");

    	// The severity words are under 6b90 to 6b92.
    	put("\u6b90", "Informaci\u00f3n");
    	put("\u6b91", "Advertencia");
    	put("\u6b92", "Error");
    	
    	put("\u6bb5", "Elija conexi\u00F3n");
    	put("\u6bb6", "Elija una conexi\u00F3n para acceder a su red:");
    	put("\u6bb7", "Conexiones disponibles");
    	put("\u6bba", "La tabla de selecci\u00F3n de conexiones no se mostrar\u00E1.");
    	put("\u6bbc", "Error: Los parametros no han podido ser interpretados.");
    	
    	// The only key in plain text; it holds the same relative path as RcUC_en, ending in a
    	// slash so a page name can follow directly.
    	put("HELPBASE", "help/en/wsp/Content/"); 					//online help base
    }
}
