/*
 * Supplies the German texts of the WSP Universal Client as a table of keys and messages. The
 * inherited put calls inside getContents fill the table, which this class overrides from
 * HashtableResourceBundle. Each key is a single character written as a Unicode escape, except the
 * plain key HELPBASE for the help path. The English and Spanish classes in this package use
 * exactly the same key set, so a lookup by any key yields the matching text in the chosen
 * language. Labels, status lines, dialog sentences and sentence fragments are all stored the same
 * way.
 */
package hob.proxy.wspuc.res;

import hob.tools.HashtableResourceBundle;

/**
 * Keeps its key set identical to RcUC_en and RcUC_es; a key added here needs an entry in both of
 * them as well, or it has no text there.
 */
public class RcUC_de extends HashtableResourceBundle {
    /**
     * Declared protected final, so a subclass cannot replace this table, and only subclasses and
     * classes in the same package can call it directly.
     */
    protected final void getContents() {
        // Java turns every Unicode escape into one character before compiling, so each key is a
        // one-character string. The hex digits are case-insensitive: the keys written 60A0 and
        // 60a0 would be the same key.
        put("\u6005", "gestartet");
        put("\u6002", "angehalten");
        put("\u6001", "Lesen von Einstellungen fehlgeschlagen");
        put("\u6003", "Initialisierung gescheitert");
        put("\u6020", "Verbindung fehlgeschlagen");
        // The trailing space here and in 60A3, and the leading space in 60A2, are part of the
        // stored value and appear wherever these texts are joined with others.
        put("\u60A0", "HOBLink Secure: ");
        put("\u60A3", "HOBLink Secure-Initialisierung gescheitert. ");
        put("\u60A2", " Lesevorgang gescheitert. ");

        put("\u6a00", "HOB WebSecureProxy");
        put("\u6a05", "HOB WSP");
        put("\u6a0A", "Universal Client");
        put("\u6a10", "Statusinformationen");
        put("\u6a18", "Status-Informationsfenster");
        // There are two termination messages: 6a30 asks for a browser refresh, and 6a40 for the
        // start button, whose label 'Starten' is stored under 6a56.
        put("\u6a30", "Proxy ist beendet. Zum Neustart das Browser-Fenster aktualisieren.");
        // Umlauts are written as escapes such as 00E4, so the file stays ASCII and the text does
        // not depend on the source encoding the compiler assumes.
        put("\u6a40", "Proxy ist beendet. W\u00E4hlen Sie 'Starten', um WSP UC neu zu starten.");
        put("\u6a50", "Direkt");
        put("\u6a51", "\u00FCber WSP");
        put("\u6a52", "Hilfe");
        put("\u6a53", "Info");
        put("\u6a54", "Beenden");
        put("\u6a55", "OK");
        put("\u6a56", "Starten");
        put("\u6a57", "Abbrechen");

        put("\u6aa0", "Verbindungsaufbau f\u00FCr Gateway");
        put("\u6aa1", "Zieladresse");
        put("\u6aa2", "WSP-spezifische Auswahl");
        put("\u6aa3", "SOCKS-spezifische Auswahl");
        put("\u6aa5", "Proxy wird gestartet");
        put("\u6aa7", "Zieladresse WSP");
        put("\u6aa8", "Proxy-Name");
        put("\u6aa9", "Gateway");
        put("\u6aad", "IP");
        put("\u6aae", "Port");
        // Keys 6aae and 6aaf hold the same word, once capitalized and once not; both stay separate
        // keys because their characters differ.
        put("\u6aaf", "port");
        put("\u6ab4", "Tracing aktiviert");
        put("\u6ab6", "Verbindung beendet f\u00FCr Gateway");
        put("\u6ab7", "wartet auf neue Verbindung");
        put("\u6ae5", "WSP UC-Start ist gescheitert:");
        put("\u6aec", "Keine Konfigurationsdaten vorhanden.");

        put("\u6af1", "Info");
        put("\u6af2", "Version");
        put("\u6af3", "Copyright " + '\u00a9' + " 2000 - 2018 HOB GmbH");
        put("\u6af4", "Alle Rechte vorbehalten.");
        
        put("\u6b10", "Umschalten der WSP UC-Verbindung(en) aus dem sicheren Modus auf Direktverbindung(en).");
        put("\u6b13", "Umschalten der WSP UC-Verbindung(en) von Direktverbindung(en) in den sicheren Modus.");
       	put("\u6b20", "Verbindungsmodus umschalten");
       	put("\u6b23", "l\u00E4uft im sicheren Modus");
       	put("\u6b24", "l\u00E4uft im Direktverbindung-Modus");
       	put("\u6b26", "im sicheren Modus gestartet");
        put("\u6b27", "im Direktverbindung-Modus gestartet");
        put("\u6b30", "Aktive Verbindung(en) gefunden");
        // Singular and plural get separate keys (6b32/6b33, 6b3d/6b3e, 6b5a/6b5b). The table holds
        // no counting logic, so the choice between them is made outside this class.
        put("\u6b32", "Gateway-Name:");
        put("\u6b33", "Gateway-Namen:");
        put("\u6b38", "Beim Umschalten werden aktive Verbindungen getrennt und m\u00FCssen durch entsprechenden Benutzereingriff wieder aufgebaut werden.");
        put("\u6b3a", "M\u00F6chten Sie die WSP UC-Verbindung(en) von Direktverbindung(en) in den sicheren Modus umschalten?");
        put("\u6b3b", "M\u00F6chten Sie die WSP UC-Verbindung(en) aus dem sicheren Modus auf Direktverbindung(en) umschalten?");
        put("\u6b3d", "Umschaltung abgebrochen, Benutzerverbindung bleibt erhalten.");
        put("\u6b3e", "Umschaltung abgebrochen, Benutzerverbindungen bleiben erhalten.");
        put("\u6b40", "Beim Versuch, aktive Verbindungen zu identifizieren, ist ein Fehler aufgetreten.");
        put("\u6b43", "M\u00F6chten Sie den Verbindungsmodus dennoch umschalten?");
        put("\u6b47", "Umschaltung mit Fehler abgebrochen:");
        put("\u6b52", "WSP UC erfolgreich auf Direktverbindung umgeschaltet.");
        put("\u6b54", "WSP UC erfolgreich in den sicheren Modus umgeschaltet.");
        put("\u6b5a", "Gateway umgeschaltet.");
        put("\u6b5b", "Gateways umgeschaltet.");
        put("\u6b5c", "Keine Gateway-Umschaltung m\u00F6glich. Pr\u00FCfen Sie die Konfiguration oder die Port-Belegung auf Ihrem System.");
        // Ends with an equals sign and no value, so the port number has to be appended after this
        // text.
        put("\u6b60", "unbrauchbare Konfiguration gefunden, Port =");
       	put("\u6b70", "MS Outlook umleiten");
       	put("\u6b71", "Die WSP UC-Konfiguration erfordert \u00C4nderungen an den Verbindungseinstellungen von MS Outlook.");
       	// 6b72 ends with a space after 'von' and 6b73 starts with a space, so the two read as one
       	// sentence only with a value placed between them.
       	put("\u6b72", "Zur Zeit \u00E4ndert ein anderer Benutzer von ");
       	put("\u6b73", " die MS Outlook-Einstellungen.");
    	// 6b74 ends with an opening apostrophe and 6b75 starts with the closing one, so the value
    	// joined between them appears quoted; 6b7c and 6b7d follow the same pattern.
    	put("\u6b74", "Aus diesem Grund werden die erforderlichen \u00C4nderungen des Benutzers '");
    	put("\u6b75", "' ignoriert.");
    	put("\u6b76", "Vorhergehende \u00C4nderungen in MS Outlook verursachen unerwartete Probleme, die nur h\u00E4ndisch gel\u00F6st werden k\u00F6nnen (Administratoreingriff).");
    	// 6b77 and 6b78 likewise bracket a file name, here in double quotes written as escaped
    	// quote characters inside the Java strings.
    	put("\u6b77", "Kopieren Sie die Datei \"");
    	put("\u6b78", "\" in ein Sicherungsarchiv und l\u00F6schen Sie sie am urspr\u00FCnglichen Speicherort.");
    	put("\u6b79", "Diese Datei enth\u00E4lt wichige Informationen, wie z.B. Verbindungsdaten.");
    	put("\u6b7a", "Falls erforderlich, \u00FCberpr\u00FCfen Sie die Verbindungseinstellungen von MS Outlook und ersetzen Sie sie durch geeignete Verbindungsdaten.");
    	put("\u6b7b", "Weitere Informationen enth\u00E4lt die Online-Hilfe von HOB WSP UC.");
    	put("\u6b7c", "Die erforderlichen \u00C4nderungen des Benutzers '");
    	put("\u6b7d", "' werden ignoriert.");
    	put("\u6b7e", "MS Outlook wird zur Zeit ausgef\u00FChrt. Dessen Verbindungseinstellungen k\u00F6nnen erst nach dem Beenden ge\u00E4ndert werden.");
    	put("\u6b7f", "Um MS Outlook \u00FCber WSP UC umzuleiten und eine SSL-gesicherte Verbindung zu verwenden, m\u00FCssen dessen Einstellungen ge\u00E4ndert werden. Beenden Sie zun\u00E4chst MS Outlook, beenden und starten Sie anschlie\u00DFend WSP UC erneut.");
    	put("\u6b80", "Um die urspr\u00FCnglichen Einstellungen von MS Outlook wiederherzustellen, m\u00FCssen dessen Einstellungen ge\u00E4ndert werden. Beenden Sie zun\u00E4chst MS Outlook, beenden und starten Sie anschlie\u00DFend WSP UC erneut.");
    	put("\u6b81", "MS Outlook-Verbindungeinstellungen wurden ge\u00E4ndert.");
    	put("\u6b82", "Die Verbindungseinstellungen von MS Outlook konnten nicht ge\u00E4ndert werden, weil die im System gespeicherten \"MS Outlook Konten\" nicht die erwarteten Daten enthalten.");

    	// Keys 6b90 to 6b92 hold single severity words, kept apart from the longer messages above.
    	put("\u6b90", "Information");
    	put("\u6b91", "Warnung");
    	put("\u6b92", "Fehler");
    	
    	put("\u6bb5", "Auswahl einer Verbindung");
    	put("\u6bb6", "W\u00E4hlen Sie eine Verbindung f\u00FCr den Netzwerkzugang:");
    	put("\u6bb7", "Verf\u00FCgbare Verbindungen");
    	put("\u6bba", "Die Verbindungsauswahltabelle wird nicht angezeigt.");
    	put("\u6bbc", "Fehler: Parameter konnten nicht verarbeitet werden.");
    	    	
    	// The only key written as plain text rather than as an escaped character. Its value is a
    	// relative path ending in a slash, so a page name can be appended directly.
    	put("HELPBASE", "help/de/wsp/Content/"); 					//online help base
    }
}
