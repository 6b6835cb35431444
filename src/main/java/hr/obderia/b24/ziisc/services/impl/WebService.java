/*
 * Builds the client port for the B2G SOAP service, which authenticates with a client certificate
 * taken from a card or a software keystore. getB2GService loads the keystore, asks once for a
 * certificate alias and caches it in selectedCertificate. configureTLS then fills the shared
 * params field, and configureService creates the port, points it at the configured endpoint,
 * optionally routes it through an authenticated HTTP proxy, and installs params on its HTTP
 * conduit. configureTLS must run before configureService, which only reads params. monitorProxy
 * only logs which proxies the JVM's default selector would pick.
 */
package hr.obderia.b24.ziisc.services.impl;

import hr.obderia.b24.ziisc.services.CertificateService;
import hr.obderia.b24.ziisc.ui.components.configurator.ConfigureHandler;
import hr.obderia.b24.ziisc.ui.controller.Controller;
import hr.synodor.b2gservice.model.service.B2GService;
import hr.synodor.b2gservice.model.service.B2GService_Service;

import java.awt.Cursor;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URL;
import java.security.KeyStore;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.KeyManager;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.swing.JOptionPane;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.soap.SOAPBinding;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.cxf.configuration.jsse.TLSClientParameters;
import org.apache.cxf.configuration.security.ProxyAuthorizationPolicy;
import org.apache.cxf.endpoint.Client;
import org.apache.cxf.frontend.ClientProxy;
import org.apache.cxf.transport.http.HTTPConduit;
import org.apache.cxf.transports.http.configuration.HTTPClientPolicy;
import org.apache.cxf.transports.http.configuration.ProxyServerType;

/**
 * Konfigurira, kreira i vraća instancu B2GService.
 * 
 * Ako u konfiguraciji nije uključeno korištenje proxyja, sistemske proxy
 * postavke se isključuju; inače se koriste proxy server, port i korisnički
 * pristupni podaci iz konfiguracije.
 */
public class WebService {
    private Log log = LogFactory.getLog(WebService.class);

    private CertificateService certificateService; 
    /**
     * Replaced by a new port on every successful getB2GService call; a port is not reused between
     * calls.
     */
    private B2GService b2gService = null;
    private TLSClientParameters params;
    /**
     * Alias chosen in the certificate dialog. Once set, it is kept for the life of this object, so
     * later calls skip the dialog even though they load the keystore again. It stays null after a
     * cancel, so the next call asks again.
     */
    private String selectedCertificate = null;

    public WebService(CertificateService certSrvc) {
        this.certificateService = certSrvc;
        if (!ConfigureHandler.CONFIG_USE_PROXY_FOR_SERVICE) {
            // A process-wide system property, so it affects every later connection in the JVM, not
            // only this service.
            System.setProperty("java.net.useSystemProxies", "false");
        }
    }


    /**
     * Get B2G service.
     * 
     * Inicijalizira keystore (kartica ili softverski), po potrebi traži od
     * korisnika odabir certifikata za autentikaciju te konfigurira TLS i servis.
     * 
     * @return konfigurirani B2GService ili null ako inicijalizacija ili odabir certifikata ne uspije
     */
    public B2GService getB2GService() {
        log.info("Configuring service ...");
        KeyStore keystore = null;
        
        if (ConfigureHandler.CONFIG_USE_CARD_FOR_AUTHENTICATION) {
            try {
                keystore = new PrivateKeyStoreUtil(PrivateKeyStoreUtil.CARD_KEYSTORE).initPrivateKeystore();
            } catch (Exception e) {
                JOptionPane.showMessageDialog(
                                Controller.getInstance().mainFrame, 
                                "Neuspje\u0161na inicijalizacija keystor-a!\nProvjerite da li je kartica umetnuta.");
                return null;
            }
        } else {
            keystore = new PrivateKeyStoreUtil(PrivateKeyStoreUtil.SOFT_KEYSTORE).initPrivateKeystore();
        }
            
        if (keystore == null) {
            return null;
        }
            
        if (selectedCertificate == null) {
            Controller.getInstance().mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            selectedCertificate = certificateService.showAuthenticationCertificateDialog(keystore);
            Controller.getInstance().mainFrame.setCursor(Cursor.getDefaultCursor());
        }
        // Checked again because a cancelled dialog leaves the alias null.
        if (selectedCertificate == null) {
            log.info("Select certificate: Canceled by user!");
            return null;
        }
        
        // Order matters: configureService copies params onto the conduit, so TLS must be
        // configured first.
        configureTLS(keystore);
        configureService();
        return b2gService;
    }  

    private void configureTLS(KeyStore keystore) {
        try {
            
            params = new TLSClientParameters();
            // The value false keeps the check that the server certificate's CN matches the host
            // name.
            params.setDisableCNCheck(false);
            // The key manager gets the cached alias together with the keystore loaded in this
            // call.
            params.setKeyManagers(new KeyManager[] {new CustomKeyManager(null, selectedCertificate, keystore, null)});
  
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Trust decisions come from the static trustKeyStore of CertificateServiceImpl, not
            // from the JVM default trust store. Only the first trust manager the factory returns
            // is wrapped.
            trustManagerFactory.init(CertificateServiceImpl.trustKeyStore);
            params.setTrustManagers(new TrustManager[]{new CustomTrustManager(trustManagerFactory.getTrustManagers()[0])});
            
        } catch (Exception e) {
            // Failure is only logged; getB2GService still goes on to configureService, which
            // installs whatever params then holds.
            log.error("Unable to configure TLS!", e);
        }
    }  
    
    private void configureService() {
        // The path is relative, so the WSDL is looked up in this class's package on the classpath.
        URL url = this.getClass().getResource("resources/B2GService.wsdl");
        b2gService = new B2GService_Service(url).getB2GService();
        BindingProvider provider = (BindingProvider) b2gService;
        // Overrides the address given in the WSDL with the configured service URL.
        provider.getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, ConfigureHandler.CONFIG_SERVICE_URL);
        
        SOAPBinding binding = (SOAPBinding) provider.getBinding();
        // MTOM sends binary content as attachments instead of inline base64.
        binding.setMTOMEnabled(true);
        
        Client client = ClientProxy.getClient(b2gService);
        HTTPConduit http = (HTTPConduit) client.getConduit();
        // The proxy policy is set on the conduit only when the flag is on; otherwise the
        // constructor has already turned system proxies off.
        if (ConfigureHandler.CONFIG_USE_PROXY_FOR_SERVICE) {
            log.info("Using proxy for SSL");
            configureProxy(http);
        }
        
        http.setTlsClientParameters(params);
         
    }

    private void configureProxy(HTTPConduit p_http) {
        HTTPClientPolicy clientPolicy = new HTTPClientPolicy();
        clientPolicy.setProxyServerType(ProxyServerType.HTTP);
        clientPolicy.setProxyServer(ConfigureHandler.CONFIG_PROXY_HOST);
        clientPolicy.setProxyServerPort(ConfigureHandler.CONFIG_PROXY_PORT);
        // With chunking off, requests through the proxy carry a known content length.
        clientPolicy.setAllowChunking(false);
        p_http.setClient(clientPolicy);

        ProxyAuthorizationPolicy proxyAuthorization = new ProxyAuthorizationPolicy();
        proxyAuthorization.setUserName(ConfigureHandler.CONFIG_PROXY_USER);
        proxyAuthorization.setPassword(String.valueOf(ConfigureHandler.CONFIG_PROXY_PASSWORD));
        p_http.setProxyAuthorization(proxyAuthorization);
    }

    
    public void monitorProxy() {
        try {
            // Diagnostic only: for a fixed HTTP address and then for the configured service URL,
            // it logs each proxy the default selector returns and changes nothing.
            List l = ProxySelector.getDefault().select(new URI("http://demo-pki.fina.hr/"));
            Iterator iter = l.iterator();
            while (iter.hasNext()) {
                Proxy proxy = (Proxy) iter.next();
                log.info("######### HTTP - Proxy type : " + proxy.type());
    
                InetSocketAddress addr = (InetSocketAddress) proxy.address();
    
                // A DIRECT entry has no address, which is logged as No Proxy.
                if (addr == null) {
                    log.info("No Proxy");
    
                } else {
                    log.info("proxy hostname : " + addr.getHostName());
                    log.info("proxy port : " + addr.getPort());
                }
            }
            List ls = ProxySelector.getDefault().select(new URI(ConfigureHandler.CONFIG_SERVICE_URL));
            Iterator iter1 = ls.iterator();
            while (iter1.hasNext()) {
                Proxy proxy = (Proxy) iter1.next();
                log.info("######### HTTPS - Proxy type : " + proxy.type());

                InetSocketAddress addr = (InetSocketAddress) proxy.address();

                if (addr == null) {
                    log.info("No Proxy");

                } else {
                    log.info("proxy hostname : " + addr.getHostName());
                    log.info("proxy port : " + addr.getPort());
                }
            }  
            
        } catch (Exception e) {
            // Errors, including a malformed service URL, are logged at info level and swallowed.
            log.info(e.getMessage(), e);
        }       
    }    
}
