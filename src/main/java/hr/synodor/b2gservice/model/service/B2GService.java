/*
 * Defines the SOAP operations a JAX-WS client can call. Each method takes one JAXB request object
 * and returns its matching response object. With bare parameters, the request object is the whole
 * SOAP body element. Every operation except echo sends a request extending B2GHeaderType, so it
 * carries AppId, TraderId and TraderAppId. Every operation except echo can throw ServiceFault.
 */
package hr.synodor.b2gservice.model.service;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * The JAXB context is built from ObjectFactory, so every request and response class it creates is
 * known when messages are marshalled.
 */
@WebService(targetNamespace = "http://www.synodor.hr/B2GService/v1.0.0", name = "B2GService")
@XmlSeeAlso({ ObjectFactory.class })
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface B2GService
{

    // Under BARE style, the WebParam and WebResult names must equal the classes' XmlRootElement
    // names. For example, Echo is written as the echo element and EchoResponse is read from
    // echoResponse, both in the types namespace.
    @WebResult(name = "echoResponse", targetNamespace = "http://www.synodor.hr/B2GService/types/v1.0.0#", partName = "echoResponse")
    @WebMethod(action = "http://www.synodor.hr/2010/B2GService/echo")
    public EchoResponse echo(
            @WebParam(partName = "echo", name = "echo", targetNamespace = "http://www.synodor.hr/B2GService/types/v1.0.0#") Echo echo);

    // The client sends the action string exactly as written, so it must match the action the
    // service's WSDL declares.
    @WebResult(name = "acknowledgeResponse", targetNamespace = "http://www.synodor.hr/B2GService/types/v1.0.0#", partName = "acknowlegeResponse")
    @WebMethod(action = "http://www.synodor.hr/2010/B2GService/acknowledgeMsg")
    public AcknowledgeResponse acknowledge(
            @WebParam(partName = "acknowledge", name = "acknowledge", targetNamespace = "http://www.synodor.hr/B2GService/types/v1.0.0#") Acknowledge acknowledge)
            throws ServiceFault;

    // ListMsgBox carries the required AckStatus and an optional CorId. The response wraps its
    // results in a MsgList of MsgInfoType entries.
    @WebResult(name = "listMsgBoxResponse", targetNamespace = "http://www.synodor.hr/B2GService/types/v1.0.0#", partName = "listMsgBoxResponse")
    @WebMethod(action = "http://www.synodor.hr/2010/B2GService/listMsgBox")
    public ListMsgBoxResponse listMsgBox(
            @WebParam(partName = "listMsgBox", name = "listMsgBox", targetNamespace = "http://www.synodor.hr/B2GService/types/v1.0.0#") ListMsgBox listMsgBox)
            throws ServiceFault;

    // The request names one document by a single required DocUuid.
    @WebResult(name = "getDocumentResponse", targetNamespace = "http://www.synodor.hr/B2GService/types/v1.0.0#", partName = "getDocumentResponse")
    @WebMethod(action = "http://www.synodor.hr/2010/B2GService/getMsgForDebug")
    public GetDocumentResponse getDocument(
            @WebParam(partName = "getDocument", name = "getDocument", targetNamespace = "http://www.synodor.hr/B2GService/types/v1.0.0#") GetDocument getDocument)
            throws ServiceFault;

    // Both DocUuid and TraderMsgId are optional in GetSentDocument, so the request can name the
    // document by either value.
    @WebResult(name = "getSentDocumentResponse", targetNamespace = "http://www.synodor.hr/B2GService/types/v1.0.0#", partName = "getSentDocumentResponse")
    @WebMethod(action = "http://www.synodor.hr/2010/B2GService/getMsg")
    public GetSentDocumentResponse getSentDocument(
            @WebParam(partName = "getSentDocument", name = "getSentDocument", targetNamespace = "http://www.synodor.hr/B2GService/types/v1.0.0#") GetSentDocument getSentDocument)
            throws ServiceFault;

    // The part name differs from the element name, and only the element name, sendDocument,
    // appears in the message body.
    @WebResult(name = "sendDocumentResponse", targetNamespace = "http://www.synodor.hr/B2GService/types/v1.0.0#", partName = "sendDocumentResponse")
    @WebMethod(action = "http://www.synodor.hr/2010/B2GService/sendDocument")
    public SendDocumentResponse sendDocument(
            @WebParam(partName = "sendDocumentRequest", name = "sendDocument", targetNamespace = "http://www.synodor.hr/B2GService/types/v1.0.0#") SendDocument sendDocument)
            throws ServiceFault;

    // The response returns a SentDocumentsList, whose SentDocumentInfo list may be empty.
    @WebResult(name = "listSentDocumentsResponse", targetNamespace = "http://www.synodor.hr/B2GService/types/v1.0.0#", partName = "listSentDocumentsResponse")
    @WebMethod(action = "http://www.synodor.hr/2010/B2GService/listMsgBoxForDebug")
    public ListSentDocumentsResponse listSentDocuments(
            @WebParam(partName = "listSentDocuments", name = "listSentDocuments", targetNamespace = "http://www.synodor.hr/B2GService/types/v1.0.0#") ListSentDocuments listSentDocuments)
            throws ServiceFault;

}
