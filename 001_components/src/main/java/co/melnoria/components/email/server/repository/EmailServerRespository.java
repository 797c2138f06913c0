/*
 * MyBatis mapper that treats the email_server table as a single settings row. update overwrites
 * the connection and bulk fields, two statements flip the active flag, and select maps the columns
 * back onto EmailServer.
 */
package co.melnoria.components.email.server.repository;

import co.melnoria.components.email.server.domain.EmailServer;

import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

public interface EmailServerRespository {

	/**
	 * With no WHERE clause, every row is rewritten; active is not set here and changes only
	 * through the two flag statements.
	 */
	@Update("UPDATE " + "email_server " + "SET "
			+ "host=#{host}, "
			+ "port=#{port}, "
			+ "username=#{username}, "
			+ "password=#{password}, "
			+ "protocol=#{protocol}, "
			+ "debug=#{debug}, "
			+ "encryption=#{encryption}, "
			+ "trust_store=#{trustStore}, "
			+ "from_address=#{fromAddress}, "
			+ "bulk_max_recipient=#{bulkMaxRecipient}, "
			+ "bulk_delay_sending_time=#{bulkDelaySendingTime} ")
	public void update(EmailServer email);

	@Update("UPDATE email_server SET active=1")
	public void updateActive();

	@Update("UPDATE email_server SET active=0")
	public void updateDeActivate();

	/**
	 * The aliases map snake_case columns onto the bean's property names.
	 */
	@Select("SELECT host, port, username, password, protocol, debug, encryption, trust_store as trustStore, from_address as fromAddress, active, bulk_max_recipient as bulkMaxRecipient, bulk_delay_sending_time as bulkDelaySendingTime FROM email_server")
	public EmailServer select();

}
