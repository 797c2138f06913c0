/*
 * Concrete command answering with DefaultResponse; the private constructor leaves the nested
 * Builder as the way to create one, and execute runs it on a new DefaultCommandExecutor.
 */
package co.melnoria.components.system.process;

import java.util.List;

public class DefaultCommand extends AbstractCommand<DefaultResponse> {

	private DefaultCommand() {}

	@Override
	public DefaultResponse execute() {
		return DefaultCommandExecutor.defaultExecutor().exec(this);
	}
	
	public static Builder builder() {
		return new Builder();
	}
	
	public static class Builder extends CommandBuilder {
		public Builder() {
			super(new DefaultCommand());
		}
		
		public Builder(String...arguments) {
			super(new DefaultCommand(), arguments);
		}
		
		public Builder(List<String> arguments) {
			super(new DefaultCommand(), arguments);
		}

		/**
		 * The cast holds because every Builder constructor passes a new DefaultCommand.
		 */
		@Override
		public DefaultCommand build() {
			return (DefaultCommand) super.build();
		}
	}
}
