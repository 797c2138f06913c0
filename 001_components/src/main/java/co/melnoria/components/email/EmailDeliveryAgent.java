package co.melnoria.components.email;

import co.melnoria.components.email.server.domain.EmailServer;
import co.melnoria.components.email.server.service.EmailServerService;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Future;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mail.javamail.JavaMailSenderImpl;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.AsyncResult;
import org.springframework.stereotype.Service;

/**
 * Sends one Envelope through a JavaMailSenderImpl built from the current EmailServer settings.
 * Failures come back inside the DeliveryResponse instead of being thrown.
 */
@Service
public class EmailDeliveryAgent {
	
	private Logger logger = LoggerFactory.getLogger(EmailDeliveryAgent.class);

	public static final List<String> EMPTY_RCPT = new ArrayList<>(0);

	@Autowired
	EmailServerService configurationService;
		
	/**
	 * Send a email message in a parallel thread
	 * 
	 * @param emailModel the body instance of a Email
	 * @return a {@link Future} of the {@link DeliveryResponse}
	 */
    @Async
    public Future<DeliveryResponse> sendEmailAsync(Envelope emailModel) {
        // AsyncResult wraps a response that is already computed. The send runs on another thread
        // only when this is called through the Spring proxy.
        return new AsyncResult(sendEmail(emailModel));
    }	
    
	/**
	 * Send a email message
	 * 
	 * @param emailModel the body instance of a Email
	 * @return an instance of {@link DeliveryResponse}, holding the error in case of failure
	 */
	public DeliveryResponse sendEmail(Envelope emailModel) {

		// Settings are read on every send, so a new mail sender is built for each message.
		EmailServer server = configurationService.select();
		
		// check if the configuration is active
		if (! server.getActive()) {
			// An inactive server gives ok with no error and no addresses, so callers cannot tell
			// it apart from a real send.
			logger.warn("The Email Server configuration is not active");
			
			// stop any operation
			return DeliveryResponse.ok();
		}

		// set up the Java Mail Sender Impl
		JavaMailSenderImpl mailSender = buildMailSender(server);

		// the JavaMail MimeMessage instance
		MimeMessage mimeMessage = mailSender.createMimeMessage();
		MimeMessageHelper messageHelper = null;

		// Any Throwable, including Error types, becomes a ko response. Spring's MailSendException
		// and the nested SendFailedException carry the per-address results that DeliveryResponse
		// reads.
		try {

			// creates a mail message helper
			messageHelper = new MimeMessageHelper(mimeMessage, emailModel.isMultipart(), "UTF-8");
			
			// set up the from recipient
			if (Objects.isNull(emailModel.getFrom())) {
				
				// set the default from
				if (Objects.nonNull(server.getFromAddress()) && !server.getFromAddress().isEmpty())
					messageHelper.setFrom(server.getFromAddress());
				else messageHelper.setFrom(configurationService.getDefaultFrom());
			} else 
				messageHelper.setFrom(emailModel.getFrom());
			
			// set up the recipients if exists
			if (emailModel.hasTo())
				messageHelper.setTo(emailModel.getToArray());
			
			// set up the cc recipients if exists
			if (emailModel.hasCc())
				messageHelper.setCc(emailModel.getCcArray());
			
			// set up the bcc recipients emails if exists
			if (emailModel.hasBcc())
				messageHelper.setBcc(emailModel.getBccArray());
			
			// set up the email subject
			if (emailModel.hasSubject())
				messageHelper.setSubject(MimeUtility.encodeText(emailModel.getSubject(),"UTF-8","B"));
			
			// set up the body text if exists
			if (emailModel.hasBody())
				messageHelper.setText(emailModel.getBody(), emailModel.isHtml());
			
			// set up the inline parts if exist
			if (emailModel.hasInlines())
				for (InlinePart part : emailModel.getInlines())
					messageHelper.addInline(part.getCid(), part.getResource());
			
			// set up the attachments if exist
			if (emailModel.hasAttachments())
				for (AttachPart part : emailModel.getAttachments()) 
					messageHelper.addAttachment(part.getName(), part.getResource(), part.getContentType());
			
			// send the generated email
			mailSender.send(mimeMessage);
					
		} catch (Throwable e) {
			
			return DeliveryResponse.ko(e);
		}
		return DeliveryResponse.ok();
	}

	/**
	 * This adapts a EmailServer configuration in a JavaMailSenderImpl instance
	 * 
	 * @param server the EmailServer configuration to adapt
	 * @return a JavaMailSenderImpl instance
	 */
	protected JavaMailSenderImpl buildMailSender(EmailServer server) {
		
		// create the JavaMailSender
		JavaMailSenderImpl mailSender = new JavaMailSenderImpl();
		mailSender.setHost(server.getHost());
		mailSender.setPort(server.getPort());
		// Credentials are set only when useAuthentication is true; otherwise the sender connects
		// without them.
		if (server.useAuthentication()) {
			mailSender.setUsername(server.getUsername());
			mailSender.setPassword(server.getPassword());
		}
		
		// set java mail properties
		mailSender.setJavaMailProperties(server.buildProperties());
		return mailSender;
	}
}
