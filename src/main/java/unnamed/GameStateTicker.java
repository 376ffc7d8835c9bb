/*
 * Routes the frame handler's reset, update and render calls to GameStateMachine and ignores the
 * string that render returns.
 */
package unnamed;

public final class GameStateTicker extends FrameHandler
{
	public final void reset()
	{
		GameStateMachine.resetState();
	}

	public final void update()
	{
		GameStateMachine.updateState();
	}

	public final void render()
	{
		GameStateMachine.render();
	}
}
