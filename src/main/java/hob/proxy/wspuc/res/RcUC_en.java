/*
 * Holds the English texts of the WSP Universal Client. getContents registers each message with put
 * under a key that is one Unicode-escaped character, or the plain key HELPBASE for the help path.
 * The German and Spanish tables in this package use the very same keys, so a lookup by any key
 * gets the English wording from this class. Several entries are fragments with leading or trailing
 * spaces or quote marks, which read correctly only when joined with other text.
 */
package hob.proxy.wspuc.res;

import hob.tools.HashtableResourceBundle;

/**
 * The key set must stay in step with RcUC_de and RcUC_es; an entry added only here has no German
 * or Spanish text.
 */
public class RcUC_en extends HashtableResourceBundle {
    /**
     * Blank lines split the keys into ranges starting with 60, 6a and 6b. Inside the 6b range,
     * further groups begin at 6b70, 6b90 and 6bb5.
     */
    protected final void getContents() {
    	put("\u6005", "started");
        put("\u6002", "stopped");
        put("\u6001", "Reading settings failed" );       			
        put("\u6003", "initialization error");
        put("\u6020", "Connect failed");	
        // The trailing spaces here and in 60A3, and the leading space in 60A2, belong to the
        // values themselves, so joined output keeps the gap without the caller adding one.
        put("\u60A0", "HOBLink Secure: ");
        put("\u60A3", "HOBLink Secure init failed ");
        put("\u60A2", " READ failed ");

        put("\u6a00", "HOB WebSecureProxy");
        put("\u6a05", "HOB WSP");
        put("\u6a0A", "Universal Client");
        put("\u6a10", "Status Information");
        put("\u6a18", "Status Information Window");							
        // Begins in lower case, as do 6a40, 6aa5 and 6ab7. 6a40 refers to 'Start', the label
        // stored under 6a56.
        put("\u6a30", "proxy has been terminated. Refresh the Browser window to restart.");
        put("\u6a40", "proxy has been terminated. Select 'Start' to restart WSP UC.");
        put("\u6a50", "Direct");
        put("\u6a51", "via WSP");
        put("\u6a52", "Help");
        put("\u6a53", "About");		
        put("\u6a54", "Exit");
        put("\u6a55", "OK");
        put("\u6a56", "Start");
        put("\u6a57", "Cancel");

        put("\u6aa0", "Connection established for Gateway");
        put("\u6aa1", "destination address");			
        put("\u6aa2", "WSP based selection");				
        put("\u6aa3", "SOCKS based selection");			
        put("\u6aa5", "proxy is being launched");
        put("\u6aa7", "Target WSP address");	
        put("\u6aa8", "Proxy name");	
        put("\u6aa9", "Gateway");
        put("\u6aad", "IP");						
        // 6aae and 6aaf differ only in the case of their text; they remain two distinct keys.
        put("\u6aae", "Port");
        put("\u6aaf", "port");
        put("\u6ab4", "Tracing active");							
        put("\u6ab6", "Connection terminated for gateway");
        put("\u6ab7", "waits for new connection");
        put("\u6ae5", "Start of WSP UC failed:");					
        put("\u6aec", "Configuration data not available.");		

        put("\u6af1", "About");
        put("\u6af2", "Version");							
        put("\u6af3", "Copyright " + '\u00a9' + " 2000 - 2018 HOB GmbH");
        put("\u6af4", "All rights reserved.");	      

        put("\u6b10", "Switch WSP UC connection(s) from secure mode to direct connection(s).");
        put("\u6b13", "Switch WSP UC connection(s) from direct connection(s) to secure mode.");
       	put("\u6b20", "Switch connection mode");
       	put("\u6b23", "running in secure mode");
        put("\u6b24", "running in direct connections mode");
        put("\u6b26", "started in secure mode");
        put("\u6b27", "started in direct connections mode");
        put("\u6b30", "Active connection(s) detected");
        // Singular and plural forms use separate keys (6b32/6b33, 6b3d/6b3e, 6b5a/6b5b). Nothing
        // here picks between them by count.
        put("\u6b32", "Gateway name:");
        put("\u6b33", "Gateway names:");
        put("\u6b38", "When switching the mode active connections are disconnected and must be reestablished by means of user interaction.");
        put("\u6b3a", "Do you want to switch WSP UC connection(s) from direct connection(s) to secure mode?");
        put("\u6b3b", "Do you want to switch WSP UC connection(s) from secure mode to direct connection(s)?");
        put("\u6b3d", "Switching aborted, user connection will be retained.");
        put("\u6b3e", "Switching aborted, user connections will be retained.");
        put("\u6b40", "Error while attempting to identify active connections.");
        put("\u6b43", "Do you want to switch the connection mode anyway?");
        put("\u6b47", "Switching aborted due to errors:");
        put("\u6b52", "WSP UC successfully switched to direct connection(s).");
        put("\u6b54", "WSP UC successfully switched to secure mode.");
        put("\u6b5a", "gateway switched.");
        put("\u6b5b", "gateways switched.");
        put("\u6b5c", "No gateway could be switched. Check configuration or port assignment on your system.");
        // Ends with "port =" and no number, so the port value has to follow this text.
        put("\u6b60", "improper configuration found, port =");
       	put("\u6b70", "Redirect MS Outlook");
       	put("\u6b71", "The WSP UC configuration requires changing MS Outlook connection settings.");
       	// 6b72 ends with a space and 6b73 begins with one, so they form one sentence around a
       	// value inserted between them.
       	put("\u6b72", "Currently another user of ");
       	put("\u6b73", " is changing the settings of MS Outlook.");
    	// 6b74 ends with an opening apostrophe and 6b75 begins with the closing one, so the
    	// inserted value is quoted; 6b7c and 6b7d repeat this pattern.
    	put("\u6b74", "For this reason the required changes for user '");
    	put("\u6b75", "' will be ignored.");
    	put("\u6b76", "Previous changes in MS Outlook are causing unexpected problems, which can only be resolved manually (administrator interaction).");
    	// Escaped double quotes end 6b77 and start 6b78, so a file name placed between them
    	// appears in quotes.
    	put("\u6b77", "Copy the file \"");
    	put("\u6b78", "\" to an archive location and delete it from its origin.");
    	put("\u6b79", "This file contains important information, such as connection data.");
    	put("\u6b7a", "If necessary verify the current connection settings of MS Outlook and replace them by the appropriate connection data.");
    	put("\u6b7b", "For more information refer to the online help of HOB WSP UC.");
    	put("\u6b7c", "The required changes for user '");
    	put("\u6b7d", "' will be ignored.");
    	put("\u6b7e", "MS Outlook is currently running. Its connection settings can only be changed, after it has been terminated.");
    	put("\u6b7f", "To redirect MS Outlook via WSP UC and to use SSL secured connection changing the settings is required. Terminate MS Outlook and then terminate WSP UC and restart it.");
    	put("\u6b80", "To restore the original settings of MS Outlook changing the settings is required. Terminate MS Outlook and then restart WSP UC and terminate it.");
    	put("\u6b81", "MS Outlook connection settings have been modified.");
    	put("\u6b82", "The connection settings from MS Outlook could not be changed because the \"MS Outlook accounts\" stored in the system do not contain the expected data.");

    	// Keys 6b90 to 6b92 are the single-word severity labels.
    	put("\u6b90", "Information");
    	put("\u6b91", "Warning");
    	put("\u6b92", "Error");
    	
    	put("\u6bb5", "Select connection");
    	put("\u6bb6", "Select a connection to access your network:");
    	put("\u6bb7", "Available connections");
    	put("\u6bba", "The connection selection table will not be displayed.");
    	put("\u6bbc", "Error: The parameters could not be interpreted.");
    	
    	// The only plain-text key. Its value is a relative path with a trailing slash, so a page
    	// name can be appended directly.
    	put("HELPBASE", "help/en/wsp/Content/"); 					//online help base
    }
}
